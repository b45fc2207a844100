/*
 * Tests that call the Api methods against the local stub server and check the JSON or VolleyError
 * they deliver. Each call goes through await, which hands it two listeners and then idles the main
 * looper until one of them has stored a result. SearchForm is one shared instance, so form()
 * resets it before each search. Counters are read back through a search instead of from a put.
 */
package com.elbetor.hdwallpapers.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.NetworkDispatcher;
import com.android.volley.VolleyError;
import com.elbetor.hdwallpapers.model.SearchForm;
import com.elbetor.hdwallpapers.tools.AppTools;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Runs against stubs/ApiStub.java, which the build starts before the tests.
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Matches Api methods that take a success callback and an error listener, so they can be
     * passed as method references such as Api::doSearch.
     */
    interface Call {
        void run(ApiResponse onResponse, Response.ErrorListener onError);
    }

    interface Check {
        boolean done() throws Exception;
    }

    /**
     * Polls port 3000 every 200 ms, up to 151 tries (about 30 s). If the stub never answers, it
     * rethrows the last connection failure.
     */
    @BeforeClass
    public static void waitForStub() throws Exception {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 3000)) {
                return;
            } catch (IOException e) {
                if (i == 150) throw e;
                Thread.sleep(200);
            }
        }
    }

    /**
     * Runs up to 500 rounds of 20 ms and idles the paused main looper each round, so responses
     * delivered through it get handled. On timeout it just returns and leaves the caller's
     * assertion to fail.
     */
    private static void waitUntil(Check check) throws Exception {
        for (int i = 0; i < 500 && !check.done(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Object await(Call call) throws Exception {
        // A one-slot array is used because the lambdas cannot assign a local. Null comes back if
        // neither listener fires in time.
        Object[] result = new Object[1];
        call.run(response -> result[0] = response, error -> result[0] = error);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    private static JSONObject answer(Call call) throws Exception {
        // Throws ClassCastException when the error listener fired instead, so a failed request
        // fails the test here.
        return (JSONObject) await(call);
    }

    private static ArrayList<Integer> ids(Integer... ids) {
        return new ArrayList<Integer>(Arrays.asList(ids));
    }

    private static List<Integer> found(JSONObject page) throws Exception {
        List<Integer> res = new ArrayList<Integer>();
        JSONArray items = page.getJSONArray("items");
        for (int i = 0; i < items.length(); i++)
            res.add(items.getJSONObject(i).getInt("id"));
        return res;
    }

    // the shared form back at what a new search screen shows
    private static SearchForm form() {
        SearchForm form = SearchForm.getForm();
        form.setSort("new");
        form.setPage(1);
        form.setQ("");
        form.setColors(ids());
        form.setCategories(ids());
        form.setAllCategories(ids());
        form.setInFavorites(false);
        return form;
    }

    /**
     * Searches with the favorites set to just this id, so the single item returned is that wall.
     * Its counters are read in the order views, sets, downloads, stars.
     */
    private static int[] counters(int id) throws Exception {
        AppTools.saveFavorites(ids(id));
        form().setInFavorites(true);
        JSONObject wall = answer(Api::doSearch).getJSONArray("items").getJSONObject(0);
        return new int[]{wall.getInt("views"), wall.getInt("sets"), wall.getInt("downloads"), wall.getInt("stars")};
    }

    @Test
    public void eachPutRaisesItsOwnCounter() throws Exception {
        // Listed in the same order that counters() returns, so put i must raise expected[i] alone.
        IntConsumer[] puts = {Api::putView, Api::putSets, Api::putDownloads, Api::putStar};
        for (int i = 0; i < puts.length; i++) {
            int[] expected = counters(104);
            expected[i]++;
            puts[i].accept(104);
            int[][] now = {null};
            // A put returns before the server has counted, so the counters are re-read until they
            // match. now keeps the last read for the assertion.
            waitUntil(() -> Arrays.equals(expected, now[0] = counters(104)));
            assertArrayEquals(expected, now[0]);
        }
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void callsReuseTheirQueues() throws Exception {
        form().setPage(2);
        answer(Api::doSearch);
        long before = dispatchers();
        answer(Api::getSettings);
        answer(Api::getColors);
        answer(Api::doSearch);
        assertEquals(before, dispatchers());
    }

    @Test
    public void checkAdsStoresTheIdAndTheFlag() throws Exception {
        assertTrue(AppTools.isShowAds());
        Api.checkAds();
        // Waits until checkAds has stored an id other than the default, then checks the stored id
        // and that the ads flag was switched off.
        waitUntil(() -> !AppTools.getAdsID().equals("YOUR_ADMOB_ID"));
        assertEquals("ca-app-pub-0000000000000000/1111111111", AppTools.getAdsID());
        assertFalse(AppTools.isShowAds());
    }

    @Test
    public void getSettings() throws Exception {
        JSONObject settings = answer(Api::getSettings);
        assertEquals("3", settings.getString("appmenuID"));
        assertEquals("1", settings.getString("showcase"));
    }

    @Test
    public void getAppsMenuAsksForTheStoredMenu() throws Exception {
        AppTools.setAppMenuID(3);
        JSONArray apps = answer(Api::getAppsMenu).getJSONArray("apps");
        assertEquals(2, apps.length());
        assertEquals("com.example.space", apps.getJSONObject(1).getString("package"));

        // Menu 99 is expected to be unknown, so the call should end in the error listener with a
        // 404 status.
        AppTools.setAppMenuID(99);
        assertEquals(404, ((VolleyError) await(Api::getAppsMenu)).networkResponse.statusCode);
    }

    @Test
    public void getCategoriesAndColors() throws Exception {
        JSONArray categories = answer(Api::getCategories).getJSONArray("categories");
        assertEquals(4, categories.length());
        assertEquals("Goalkeepers", categories.getJSONObject(3).getString("name"));
        JSONArray colors = answer(Api::getColors).getJSONArray("colors");
        assertEquals(4, colors.length());
        assertEquals("#d32f2f", colors.getJSONObject(0).getString("hex"));
    }

    @Test
    public void doSearchSendsWhatTheFormHolds() throws Exception {
        SearchForm form = form();
        form.setQ("goal");
        form.setColors(ids(1));
        assertEquals(ids(122, 108, 101), found(answer(Api::doSearch)));

        form = form();
        form.setAllCategories(ids(1, 2, 3, 4));
        form.setCategories(ids(3));
        assertEquals(ids(120, 110, 104, 109, 111, 117, 121), found(answer(Api::doSearch)));

        // Favorites saved as [103, 110] come back as [110, 103], because the order follows the
        // search sort, not the saved order.
        AppTools.saveFavorites(ids(103, 110));
        form().setInFavorites(true);
        assertEquals(ids(110, 103), found(answer(Api::doSearch)));

        form().setPage(2);
        JSONObject second = answer(Api::doSearch);
        // 22 matches at 20 per page leave two on page 2.
        assertEquals(22, second.getInt("total"));
        assertEquals(ids(119, 121), found(second));

        // The star lands asynchronously, so the stars-sorted search is repeated until 121 shows on
        // its first page.
        Api.putStar(121);
        form().setSort("stars");
        waitUntil(() -> found(answer(Api::doSearch)).contains(121));
        assertTrue(found(answer(Api::doSearch)).contains(121));
    }
}
