/*
 * Callback handed a JSONObject response, which may throw JSONException while reading it.
 */
package com.elbetor.hdwallpapers.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface ApiResponse {
    void onResponse(JSONObject response) throws JSONException;
}
