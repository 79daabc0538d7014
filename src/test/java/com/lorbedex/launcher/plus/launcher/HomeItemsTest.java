/*
 * Robolectric tests for the launcher's built-in items on Home: the H5 games entry, one-hand mode
 * and clean memory. Each test starts Home through HomeHost, finds an item by title, checks its
 * icon against its drawable by colour, taps it with real touch events, and checks the activity or
 * effect that follows. The games test serves a page from a local HTTP server and adds WebView
 * history entries by hand. The clean memory test swaps in an ActivityManager shadow that records
 * stopped packages and raises the available memory.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lorbedex.launcher.plus.launcher.activity.H5GameActivity;
import com.lorbedex.launcher.plus.launcher.activity.SingleHandActivity;
import com.lorbedex.launcher.plus.launcher.customitem.CleanMemoryItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher's own items on Home: the H5 games page, one-hand mode and clean memory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeItemsTest {

    /** The host frees memory as it stops a background process, and records which it stopped. */
    @Implements(ActivityManager.class)
    public static class HostActivityManager extends ShadowActivityManager {
        /**
         * Static, so it keeps names across tests in the same run. A test that reads it must clear
         * it first.
         */
        static final List<String> stopped = new ArrayList<String>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Each stop adds 48 × 1024 × 1024 bytes to the shadow's available memory, so Home sees
            // 48 MB freed per stopped process.
            stopped.add(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // getMemoryInfo returns what setMemoryInfo last stored, so stops add up: starting from
            // 300 MB, one stop leaves 348 MB and two leave 396 MB.
            getMemoryInfo(info);
            info.availMem += 48L * 1024 * 1024;
            setMemoryInfo(info);
        }
    }

    /**
     * Walks every page and collects every item with exactly this title, in page order, so a test
     * can check that an item appears only once.
     */
    private static List<AppItem> findAll(Home home, String title) {
        List<AppItem> found = new ArrayList<AppItem>();
        for (SpringBoardPage page : home.allPages()) {
            for (AppItem item : page.icons) {
                if (item != null && title.equals(item.getTitle())) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    /**
     * Taps the middle of the item's cell with a down and an up at the same point, 50 ms apart,
     * well under a long press. It does nothing when no page holds the item.
     */
    static void tap(Home home, AppItem item) {
        for (SpringBoardPage page : home.allPages()) {
            int index = page.indexOf(item);
            if (index >= 0) {
                Point icon = page.getIconLocation(index);
                // getIconLocation gives the cell's top-left corner within the page, and half the
                // icon size is added to aim at its centre. For example, a 96 px icon at (40, 120)
                // is hit at (88, 168).
                float x = icon.x + home.deviceProfile.iconWidth / 2f;
                float y = icon.y + home.deviceProfile.iconHeight / 2f;
                long down = SystemClock.uptimeMillis();
                page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Idling runs the click work the page posted, so any started activity is recorded
                // before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /** How many pixels of icon have the colour of the drawable's centre. */
    private static int pixelsLike(Bitmap icon, int drawable) {
        Bitmap art = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        // The drawable's centre pixel is taken as its main colour. A pixel matches when red, green
        // and blue each differ by less than 30: a centre of (200, 40, 40) matches (175, 60, 20)
        // but not (160, 40, 40).
        int colour = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        int count = 0;
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                int pixel = icon.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(colour)) < 30 && Math.abs(Color.green(pixel) - Color.green(colour)) < 30
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 30) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theGamesIconOpensTheLocalServersPageWhoseLinksStayInside() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back. The handler
        // answers every path with the same page, so both index.html and play.html resolve under
        // base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = "<html><body><a href=\"play.html\">Play</a></body></html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/h5game/";
        // Written before Home starts, so the games activity loads this local URL, as the assertion
        // after the tap checks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("h5_game_url", base + "index.html").commit();
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        AppItem games = findAll(home, "H5 Games").get(0);
        // More than 1000 pixels in the games drawable's main colour shows the icon was drawn from
        // that drawable.
        assertTrue(pixelsLike(games.iconBitmap, R.drawable.kukool_h5_game) > 1000);

        tap(home, games);
        // The tap only records the intent. The activity is then built from that same intent, so
        // its extras reach it as on a device.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, started).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView_main);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(base + "index.html", shadow.getLastLoadedUrl());
        // The host's WebView keeps no history of its own: each page loaded is put in it here.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // True means the client keeps the link inside this WebView and loads it there, which
        // getLastLoadedUrl then shows.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, base + "play.html"));
        assertEquals(base + "play.html", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // With two entries in the history, Back goes back one page and is consumed, instead of
        // finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(base + "index.html", webView.getUrl());
        assertFalse(activity.isFinishing());
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void withoutANetworkTheGamesPageClosesAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Both network types are given null info, so the activity finds no connection of either
        // kind.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Built without an intent. With no network the activity finishes before loading anything,
        // so no URL preference is needed here.
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl());
    }

    @Test
    public void theOneHandIconOpensItsScreen() throws Exception {
        // Home's own items are there without any installed apps, so this test installs none.
        Home home = HomeHost.start().get();
        AppItem oneHand = findAll(home, "One-hand mode").get(0);
        assertTrue(pixelsLike(oneHand.iconBitmap, R.drawable.kukool_singlehand) > 1000);
        tap(home, oneHand);
        assertEquals(SingleHandActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = HostActivityManager.class)
    public void aTapOnCleanMemoryStopsTheBackgroundAppsAndTellsWhatItFreed() throws Exception {
        // Cleared first because stopped is static.
        HostActivityManager.stopped.clear();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A starting point of 300 MB. The toast reports only the difference after the stops, not
        // this value.
        memory.availMem = 300L * 1024 * 1024;
        HostActivityManager host = (HostActivityManager) shadowOf(manager);
        host.setMemoryInfo(memory);
        // Three processes are set up: a foreground app, a cached one, and the launcher's own
        // process at service importance. Only the cached one may be stopped.
        ActivityManager.RunningAppProcessInfo shown = new ActivityManager.RunningAppProcessInfo("com.example.shown", 11, new String[]{"com.example.shown"});
        shown.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo("com.example.idle", 12, new String[]{"com.example.idle"});
        idle.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo("launcher", 13, new String[]{RuntimeEnvironment.getApplication().getPackageName()});
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        host.setProcesses(Arrays.asList(shown, idle, own));

        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        List<AppItem> items = findAll(home, "Clean memory");
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof CleanMemoryItem);
        tap(home, items.get(0));
        assertEquals(Arrays.asList("com.example.idle"), HostActivityManager.stopped);
        // One stop frees 48 MB, so the toast states exactly 48.
        assertEquals("Memory cleaned: 48 MB freed", ShadowToast.getTextOfLatestToast());

        // The item is kept, not added again, on the next start.
        first.pause().stop().destroy();
        // The second Home loads the saved layout. A count that stays at 1 shows the item was kept,
        // not added again.
        assertEquals(1, findAll(HomeHost.start().get(), "Clean memory").size());
    }
}
