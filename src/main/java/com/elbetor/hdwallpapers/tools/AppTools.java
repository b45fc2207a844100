/*
 * Provides static helpers shared across the app: builders for image URLs under
 * BuildConfig.IMAGE_URL, and getters and setters that keep flags, IDs, counters and favorites in
 * the default SharedPreferences of WallApp's context. Each setter writes one key with a
 * synchronous commit. Each getter returns a fixed default until that key has been written, for
 * example true for the ads and menu flags and false for the splash, showcase and rate flags. The
 * favorites list is stored as a size key plus one int key per index, and getFavorites rebuilds it
 * from those keys.
 */
package com.elbetor.hdwallpapers.tools;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elbetor.hdwallpapers.BuildConfig;
import com.elbetor.hdwallpapers.WallApp;

import java.util.ArrayList;

public class AppTools {

    public static void log(String text){
    }

    /**
     * Passes width and height through unchanged, unlike getImageUrlW, which first snaps the width
     * to a supported size.
     */
    public static String getImageUrl(int id, int w, int h){
        return BuildConfig.IMAGE_URL+"api/action/getimage/id/"+id+"/w/"+w+"/h/"+h;
    }
    public static String getImageUrlH(int id, int h){
        return BuildConfig.IMAGE_URL+"api/action/getimage/id/"+id+"/h/"+h;
    }

    public static boolean isShowAds(){
        // Defaults to true, so ads count as enabled until Api.checkAds or another caller stores a
        // value.
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("ads", true);
    }
    public static void setShowAds(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        // commit() writes to disk synchronously on the calling thread. The same pattern is used by
        // every setter in this class.
        prefs.edit().putBoolean("ads", val).commit();
    }

    public static boolean isShowAdsFullscreen(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("adsf", true);
    }
    public static void setShowAdsFullscreen(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("adsf", val).commit();
    }

    public static boolean isMenuSort(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("menusort", true);
    }
    public static void setMenuSort(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("menusort", val).commit();
    }

    public static boolean isMenuSearch(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("menusearch", true);
    }
    public static void setMenuSearch(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("menusearch", val).commit();
    }

    public static boolean isMenuColors(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("menucolors", true);
    }
    public static void setMenuColors(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("menucolors", val).commit();
    }

    public static boolean isMenuCats(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("menucats", true);
    }
    public static void setMenuCats(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("menucats", val).commit();
    }

    public static boolean isShowcase(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("showcase", false);
    }
    public static void setShowcase(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("showcase", val).commit();
    }

    public static boolean isShowHomeSplash(){
        // The getter and setter both use the key "gomesplash", and any change to this key must be
        // made in both places.
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("gomesplash", false);
    }
    public static void setShowHomeSplash(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("gomesplash", val).commit();
    }

    public static boolean isShowWallSplash(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("wallsplash", false);
    }
    public static void setShowWallSplash(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("wallsplash", val).commit();
    }

    public static boolean isPleaseRate(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("pleaserate", false);
    }
    public static void setPleaseRate(boolean val){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("pleaserate", val).commit();
    }

    public static String getAdsID(){
        // This literal is returned only while no ID has been saved, for example before
        // Api.checkAds has succeeded.
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getString("adsid", "YOUR_ADMOB_ID");
    }
    public static void setAdsID(String id){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putString("adsid", id).commit();
    }

    public static int getAppMenuID(){
        // Returns 0 until setAppMenuID runs. Api.getAppsMenu puts this value directly into its
        // request path.
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getInt("appmenuID", 0);
    }
    public static void setAppMenuID(int num){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putInt("appmenuID", num).commit();
    }

    /**
     * Holds a stored counter with default 0. This class only stores it and never increments it
     * itself.
     */
    public static int getRunNumber(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getInt("runs", 0);
    }
    public static void setRunNumber(int num){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putInt("runs", num).commit();
    }

    /**
     * Sets a one-way flag: nothing in this class sets "market" back to false, so isMarketClicked
     * stays true once this has run.
     */
    public static void marketCLicked(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        prefs.edit().putBoolean("market", true).commit();
    }

    public static boolean isMarketClicked(){
        return PreferenceManager.getDefaultSharedPreferences(WallApp.getContext()).getBoolean("market", false);
    }

    /**
     * Reads "Status_size" and then "Status_0" to "Status_(size-1)" in order, so the list order
     * matches the order last passed to saveFavorites. With no saved data the size is 0 and the
     * list is empty.
     */
    public static ArrayList<Integer> getFavorites(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        ArrayList<Integer> res = new ArrayList<Integer>();
        int size  =  prefs.getInt("Status_size", 0);
        for(int i =0;i<size;i++){
            // A missing index key yields 0 rather than being skipped, so the list length always
            // equals the stored size.
            res.add(prefs.getInt("Status_"+i, 0));
        }
        return res;
    }
    /**
     * Kept under per-wallpaper keys separate from the favorites list, so this flag stays true even
     * after the ID is removed from the list.
     */
    public static void saveFavoriteClick(int id){
        SharedPreferences sp    = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("was_fav_"+id, true);
        editor.commit();
    }
    public static boolean isWasFavorite(int id){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        return prefs.getBoolean("was_fav_"+id, false);
    }
    /**
     * Writes the new size and the entries 0 to n-1 in one commit. getFavorites reads only up to
     * the stored size, so keys beyond n are never read back. Example: saving [7, 3] stores
     * Status_size=2, Status_0=7 and Status_1=3.
     */
    public static void saveFavorites(ArrayList<Integer> ids){
        SharedPreferences sp    = PreferenceManager.getDefaultSharedPreferences(WallApp.getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("Status_size", ids.size());
        for(int i =0;i<ids.size();i++){
            editor.remove("Status_"+i);
            editor.putInt("Status_"+i, ids.get(i));
        }
        editor.commit();
    }

    /**
     * Snaps the width to a supported size before building the URL. Example: w=700 is 188 from 512
     * and 68 from 768, so the URL ends in "/id/<id>/w/768".
     */
    public static String getImageUrlW(int id, int w){
        return BuildConfig.IMAGE_URL+"api/action/getimage/id/"+id+"/w/"+getNearestSize(w);
    }

    public static String getStringResourceByName(String name)  {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException, so callers must pass an existing name.
        int resId = WallApp.getContext().getResources()
                .getIdentifier(name, "string", WallApp.getContext().getPackageName());
        return WallApp.getContext().getResources().getString(resId);
    }

    // Picks the supported image width closest to the requested one.
    public static int getNearestSize(int width){
        // The list must stay sorted ascending for the tie rule below to favor the smaller size.
        int[] numbers = {200, 240, 320, 400, 480,512,768,1024,1280, 1440, 1600, 1920, 2048, 2500};
        int distance = Math.abs(numbers[0] - width);
        int idx = 0;
        // Starts from index 0 and replaces the best match only on a strictly smaller distance, so
        // on a tie the earlier, smaller size wins. Example: 220 is 20 from both 200 and 240, so
        // 200 is returned.
        for(int c = 1; c < numbers.length; c++){
            int cdistance = Math.abs(numbers[c] - width);
            if(cdistance < distance){
                idx = c;
                distance = cdistance;
            }
        }
        // Values outside the list clamp to its ends: 100 returns 200, and 3000 returns 2500.
        return numbers[idx];
    }
}
