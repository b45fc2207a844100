/*
 * Keeps the Application in a static field set in onCreate, so getContext returns it anywhere
 * afterwards and null before.
 */
package com.elbetor.hdwallpapers;

import android.app.Application;
import android.content.Context;

public class WallApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext(){
        return context;
    }
}
