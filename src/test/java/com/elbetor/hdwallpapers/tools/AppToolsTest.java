/*
 * Robolectric tests of AppTools and of the flags, ids and favorites it stores, plus a check that
 * WallApp is the application Robolectric starts. Most tests first check the defaults, then set
 * values and read them straight back through the matching getters.
 */
package com.elbetor.hdwallpapers.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elbetor.hdwallpapers.BuildConfig;
import com.elbetor.hdwallpapers.WallApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {

    @Test
    public void hostStartsWallAppAndServesItsContext() {
        // Robolectric starts the manifest's application, so WallApp.onCreate has run and
        // getContext must return that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WallApp);
        assertSame(RuntimeEnvironment.getApplication(), WallApp.getContext());
    }

    @Test
    public void imageUrls() {
        // The expected urls show that getImageUrlW does not pass the width through as given: 1000
        // becomes 1024, 10 rises to 200 and 4000 falls to 2500.
        String base = BuildConfig.IMAGE_URL + "api/action/getimage/id/7";
        assertEquals(base + "/w/300/h/400", AppTools.getImageUrl(7, 300, 400));
        assertEquals(base + "/h/400", AppTools.getImageUrlH(7, 400));
        assertEquals(base + "/w/1024", AppTools.getImageUrlW(7, 1000));
        assertEquals(base + "/w/200", AppTools.getImageUrlW(7, 10));
        assertEquals(base + "/w/2500", AppTools.getImageUrlW(7, 4000));
    }

    @Test
    public void flagsIdsAndCountersKeepTheirDefaultsUntilSet() {
        // Checks every default before any setter runs, so it relies on a fresh state at the start
        // of the test.
        assertTrue(AppTools.isShowAds() && AppTools.isShowAdsFullscreen() && AppTools.isMenuSort()
                && AppTools.isMenuSearch() && AppTools.isMenuColors() && AppTools.isMenuCats());
        assertFalse(AppTools.isShowcase() || AppTools.isShowHomeSplash() || AppTools.isShowWallSplash()
                || AppTools.isPleaseRate() || AppTools.isMarketClicked());
        assertEquals("YOUR_ADMOB_ID", AppTools.getAdsID());
        assertEquals(0, AppTools.getAppMenuID());
        assertEquals(0, AppTools.getRunNumber());

        AppTools.setShowAds(false);
        AppTools.setShowAdsFullscreen(false);
        AppTools.setMenuSort(false);
        AppTools.setMenuSearch(false);
        AppTools.setMenuColors(false);
        AppTools.setMenuCats(false);
        AppTools.setShowcase(true);
        AppTools.setShowHomeSplash(true);
        AppTools.setShowWallSplash(true);
        AppTools.setPleaseRate(true);
        // Takes no argument; isMarketClicked reads true afterwards.
        AppTools.marketCLicked();
        AppTools.setAdsID("ad-1");
        AppTools.setAppMenuID(3);
        AppTools.setRunNumber(5);
        assertFalse(AppTools.isShowAds() || AppTools.isShowAdsFullscreen() || AppTools.isMenuSort()
                || AppTools.isMenuSearch() || AppTools.isMenuColors() || AppTools.isMenuCats());
        assertTrue(AppTools.isShowcase() && AppTools.isShowHomeSplash() && AppTools.isShowWallSplash()
                && AppTools.isPleaseRate() && AppTools.isMarketClicked());
        assertEquals("ad-1", AppTools.getAdsID());
        assertEquals(3, AppTools.getAppMenuID());
        assertEquals(5, AppTools.getRunNumber());
    }

    @Test
    public void favoritesAndWasFavoriteMarks() {
        assertTrue(AppTools.getFavorites().isEmpty());
        AppTools.saveFavorites(new ArrayList<Integer>(Arrays.asList(4, 9, 2)));
        assertEquals(Arrays.asList(4, 9, 2), AppTools.getFavorites());
        // Saving replaces the whole list rather than adding to it: after saving [9], only 9
        // remains.
        AppTools.saveFavorites(new ArrayList<Integer>(Arrays.asList(9)));
        assertEquals(Arrays.asList(9), AppTools.getFavorites());

        // The was-favorite marks are kept apart from the favorites list: 9 is a favorite, yet
        // isWasFavorite(9) is false.
        assertFalse(AppTools.isWasFavorite(4));
        AppTools.saveFavoriteClick(4);
        assertTrue(AppTools.isWasFavorite(4));
        assertFalse(AppTools.isWasFavorite(9));
    }

    @Test
    public void stringByName() {
        // Looks up a string resource by its name, here the app's name.
        assertEquals("HD Wallpapers", AppTools.getStringResourceByName("app_name"));
    }
}
