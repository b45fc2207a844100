/*
 * Sends GET requests to the wallpaper backend and passes the JSON replies to caller-supplied
 * listeners. Every public method fills a parameter map and hands it to BaseRequest, which builds
 * the URL from BuildConfig.API_URL, the endpoint path and the encoded parameters, then queues a
 * Volley request. Two static Volley queues are shared by all calls: one for ordinary requests and
 * one for searches. The first page of a new search replaces the search queue, so older search
 * requests are stopped. The counter endpoints and checkAds handle their own replies; the other
 * methods forward replies and errors to the caller.
 */
package com.elbetor.hdwallpapers.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elbetor.hdwallpapers.BuildConfig;
import com.elbetor.hdwallpapers.WallApp;
import com.elbetor.hdwallpapers.model.SearchForm;
import com.elbetor.hdwallpapers.tools.AppTools;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    /**
     * Queue used only for endpoints whose path starts with "search". It is created on first use
     * and recreated whenever page 1 is requested, so it holds one search sequence at a time.
     */
    private static RequestQueue searchQ;
    /**
     * Shared queue for all non-search requests, created once on first use and then kept for the
     * rest of the process.
     */
    private static RequestQueue mainQ;

    /**
     * Builds API_URL + method + "/?" + the form-encoded params, sends it as a GET with no body,
     * and on success calls respListener, or on failure logs and calls onError. The JSONException
     * in the signature is never thrown here, because each caller wraps the call in a try.
     */
    private static void BaseRequest(String method, HashMap<String,String> params, final ApiResponse respListener, Response.ErrorListener onError) throws JSONException {
        Context ctx = WallApp.getContext();
        // Created before the search branch, so mainQ exists even when the first call is a search.
        if(mainQ==null)
            mainQ = Volley.newRequestQueue(ctx);
        RequestQueue queue = mainQ;
        // a new first-page search stops the previous search queue; later pages go to the current one
        if(method.startsWith("search")){
            // Any method starting with "search" must carry a "page" entry, or get("page") returns
            // null and equals throws. doSearch always puts one.
            if(params.get("page").equals("1") || searchQ==null){
                if(searchQ!=null){
                    // Stopping the old queue keeps results of an earlier search from mixing with
                    // the new one, since later pages reuse the queue created here.
                    searchQ.stop();
                    AppTools.log("stop previous");
                }
                searchQ = Volley.newRequestQueue(ctx);
            }
            queue = searchQ;
        }
        // Example: doSearch with only sort, page=1 and pageSize set gives API_URL + "search/242/?"
        // + those three pairs, in HashMap iteration order, so parameter order is not fixed.
        String url = BuildConfig.API_URL+method;
        List<NameValuePair> urlparams = new LinkedList<NameValuePair>();
        for(Map.Entry<String,String> entry : params.entrySet()){
            urlparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        String paramString = URLEncodedUtils.format(urlparams, "utf-8");
        // With an empty map the URL is just API_URL + method, with no trailing slash or query
        // string. This is the form used by all endpoints except search.
        if(paramString.length()>0)
            url+="/?"+paramString;
        AppTools.log("req url: "+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        AppTools.log("resp: "+response.toString());
                        // A JSONException thrown by the caller's parsing is caught and printed
                        // here, so it never reaches Volley and onError is not called for it.
                        try {
                            respListener.onResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppTools.log("ERROR: "+error.getMessage());
                        // onError is called without a null check, so every caller must pass a
                        // listener. The counter methods pass empty ones.
                        onError.onErrorResponse(error);
                    }
                });
        queue.add(jsObjRequest);
    }

    /**
     * Tells the server to increment the view counter for wallpaper id. Both listeners are empty,
     * so success and failure are both ignored. putSets, putDownloads and putStar follow the same
     * pattern for their own counters.
     */
    public static void putView(int id){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("plusView/"+id, params, new ApiResponse() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same fire-and-forget pattern as putView, for the "plusSet" counter.
     */
    public static void putSets(int id){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("plusSet/"+id, params, new ApiResponse() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fire-and-forget pattern, for the "plusDownload" counter.
     */
    public static void putDownloads(int id){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("plusDownload/"+id, params, new ApiResponse() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fire-and-forget pattern, for the "plusOne" endpoint.
     */
    public static void putStar(int id){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("plusOne/"+id, params, new ApiResponse() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the ad settings and stores them through AppTools, so later isShowAds and getAdsID
     * calls read the server's values. A network failure leaves the stored values unchanged.
     */
    public static void checkAds(){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("admob", params, new ApiResponse() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {
                    try {
                        // If "ID" is missing, getString throws before anything is saved. If only
                        // "Enabled" is missing, the ad ID is already stored. Either exception is
                        // swallowed by the catch below.
                        String id = response.getString("ID");
                        String enabled = response.getString("Enabled");
                        if (id != null)
                            AppTools.setAdsID(id);
                        if(enabled!=null)
                            AppTools.setShowAds(enabled.equals("1"));
                    }
                    catch (Exception e){

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getSettings(final ApiResponse respListener, Response.ErrorListener onError){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            // Settings and categories are looked up by the fixed BuildConfig.APP_ID, so one build
            // always asks for the same app.
            BaseRequest("settings/"+ BuildConfig.APP_ID, params, respListener, onError);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getAppsMenu(final ApiResponse respListener, Response.ErrorListener onError){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            // The path uses the menu ID stored in preferences, which is 0 until setAppMenuID has
            // run, so this call depends on that value being saved first.
            BaseRequest("appsmenu/"+ AppTools.getAppMenuID(), params, respListener, onError);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getCategories(final ApiResponse respListener, Response.ErrorListener onError){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("categories/"+ BuildConfig.APP_ID, params, respListener, onError);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void doSearch(final ApiResponse respListener, Response.ErrorListener onError){
        HashMap<String,String> params = new HashMap<String, String>();
        // Reads the shared SearchForm state at call time. Callers set the page and filters before
        // calling, and page 1 resets the search queue in BaseRequest.
        params.put("sort", SearchForm.getForm().getSort());
        params.put("page", ""+SearchForm.getForm().getPage());
        params.put("pageSize", ""+SearchForm.getForm().getPageSize());
        // Optional filters are sent only when non-empty, so the server sees no "q" or "colors" key
        // at all rather than an empty value.
        if(SearchForm.getForm().getQ().length()>0)
            params.put("q", SearchForm.getForm().getQ());
        if(SearchForm.getForm().getColorsString().length()>0)
            params.put("colors", SearchForm.getForm().getColorsString());
        if(SearchForm.getForm().isInFavorites())
            params.put("favorites", SearchForm.getForm().getFavoritesString());
        // When every category is selected, no categories filter is sent, even though the category
        // string is non-empty.
        if(SearchForm.getForm().getCategoriesString().length()>0 && !SearchForm.getForm().isAllCategoriesSelected())
            params.put("categories", SearchForm.getForm().getCategoriesString());
        try {
            // The "search/" prefix is what sends this request through the dedicated search queue
            // in BaseRequest.
            BaseRequest("search/" + BuildConfig.APP_ID, params, respListener, onError);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getColors(final ApiResponse respListener, Response.ErrorListener onError){
        HashMap<String,String> params = new HashMap<String, String>();
        try {
            BaseRequest("colors/" + BuildConfig.APP_ID, params, respListener, onError);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
