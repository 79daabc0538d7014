/*
 * Drives Home's news page against a real HTTP server on a loopback port, so the page's network
 * fetch, feed reading and picture loading all run for real. startServer gives each test a fresh
 * server and writes its address into the news_server preference before Home starts. The items
 * field decides what every later request returns, and a test can change it partway through so a
 * reload returns something different. Touches are built as MotionEvents and sent to Home's decor
 * view. The paused main looper is advanced by hand, and awaitNews sleeps between idles so that
 * work off the main thread can answer.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jamal.app.xsearch.XSearchHomeActivity;
import com.lorbedex.launcher.plus.launcher.activity.NegativeSettingsActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/** The news page left of page 1, against a local news server; its details and settings; the service's news update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsPageTest {
    /**
     * The server is bound to port 0, so base is read back from the real address: scheme, host and
     * port, with no trailing slash.
     */
    private HttpServer server;
    private String base;
    /** How many items the server lists; 0 answers 503. */
    private volatile int items = 3;

    /**
     * The feed is built on every request from the current items, so a change made after start
     * shows on the next fetch. /picture.png gets a 64x64 solid PNG, and every other path,
     * /trending and /article/N included, gets the JSON list.
     */
    @Before
    public void startServer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0xff, 0x6f, 0x00));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] pictureBytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                StringBuilder feed = new StringBuilder("[");
                for (int i = 1; i <= items; i++) {
                    // With items = 3 this yields ids 101 to 103, titles Headline 1 to 3 and urls
                    // base/article/1 to 3, with no comma before the first object. base is read
                    // when a request arrives, after startServer has set it.
                    feed.append(i > 1 ? "," : "").append("{\"id\":").append(100 + i).append(",\"title\":\"Headline ").append(i)
                            .append("\",\"source\":\"Daily ").append(i).append("\",\"url\":\"").append(base).append("/article/").append(i)
                            .append("\",\"image\":\"").append(base).append("/picture.png\"}");
                }
                // Only the exact path /picture.png gets the image bytes.
                byte[] body = path.equals("/picture.png") ? pictureBytes : (feed + "]").getBytes("UTF-8");
                // Only /trending fails, and only when items is 0; the picture still answers 200.
                // The body, "[]" in that case, is written whatever the status.
                exchange.sendResponseHeaders(items == 0 && path.equals("/trending") ? 503 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // The page takes its feed location from this preference, so it has to be written before
        // Home starts in each test.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        PreferenceHelper.savePrefString(RuntimeEnvironment.getApplication(), "news_server", base + "/trending");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Dispatching from the decor view sends the event through the whole view tree, so Home's own
     * touch interception sees it. The event is recycled once dispatch returns.
     */
    private static void touch(Home home, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        home.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A quick straight stroke through the window, then a second for the animations. */
    private static void swipe(Home home, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(home, down, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Five moves 12 ms apart, with the up at 60 ms, make a quick stroke. Going from 0.2 to 0.8
        // of pageWidth, each step moves 0.12 of the width.
        for (int step = 1; step <= 5; step++) {
            touch(home, down, down + 12 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5);
        }
        touch(home, down, down + 60, MotionEvent.ACTION_UP, toX, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Down and up land on the view's centre in window coordinates, 50 ms apart. The half-second
     * idle after them lets the click's posted work run.
     */
    private static void tap(Home home, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        touch(home, down, down, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(home, down, down + 50, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the news page's load has answered. */
    private static void awaitNews(NegativeLayout page) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds. If loading never ends, the loop just
        // stops and the test's own asserts fail.
        for (int i = 0; i < 500 && page.isLoading; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The extra half second lets whatever the answer posts run: the list fill, the toast, the
        // error view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Every news test begins on the news page with its first load answered.
     */
    private static Home startAndSwipeRight() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        // Going from 0.2 to 0.8 of the width is a swipe to the right, toward the news page that
        // sits before page 1.
        swipe(home, home.pageWidth * 0.2f, home.pageWidth * 0.6f, home.pageWidth * 0.8f, home.pageWidth * 0.6f);
        awaitNews(home.negativeLayout);
        return home;
    }

    private static ListView list(Home home) {
        return (ListView) home.negativeLayout.newsListView;
    }

    /** The share of the picture's pixels above bottom within 12 of colour in each channel. */
    private static float share(Bitmap picture, int colour, int bottom) {
        int matching = 0;
        for (int y = 0; y < bottom; y += 2) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                int pixel = picture.getPixel(x, y);
                // A pixel counts only if it is within 12 of the colour in red, green and blue
                // alike.
                matching += Math.abs(Color.red(pixel) - Color.red(colour)) < 12 && Math.abs(Color.green(pixel) - Color.green(colour)) < 12
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12 ? 1 : 0;
            }
        }
        return matching * 4f / (picture.getWidth() * bottom);
    }

    @Test
    public void aSwipeRightShowsTheServersNewsWhichRefreshesAndOpensItsDetails() throws Exception {
        Home home = startAndSwipeRight();
        // Scroll 0 means the news page is showing; page 1 sits at x = pageWidth.
        assertEquals(0, home.scrollView.getScrollX());
        assertEquals(3, list(home).getCount());
        // The toast reports how many items the first load received.
        assertEquals("Already get 3 newses", ShadowToast.getTextOfLatestToast());
        // 102 is the id the server gives Headline 2.
        assertEquals(102, home.negativeLayout.lastNewsId);
        TextView title = (TextView) list(home).getChildAt(0).findViewById(R.id.news_item_title);
        assertEquals("Headline 1", title.getText().toString());
        Bitmap page = HomeHost.screenshot(home, "target/news-page.png");
        // The page's light grey and white rows, not the wallpaper, fill the pages' area.
        int bottom = home.dock.getTop();
        // Together the two row colours must cover more than 60% of the sampled area above the
        // dock.
        assertTrue(share(page, 0xFFF2F2F2, bottom) + share(page, Color.WHITE, bottom) > 0.6f);

        // The search box opens the search screen's stand-in, on a host that refuses undeclared activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With undeclared activities refused, this tap throws unless the search intent names a
        // declared screen. The check is switched off again before the search screen is built from
        // that intent.
        tap(home, home.negativeLayout.findViewById(R.id.news_search));
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(XSearchHomeActivity.class.getName(), home.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        XSearchHomeActivity searcher = Robolectric.buildActivity(XSearchHomeActivity.class, search).setup().get();
        ViewGroup form = (ViewGroup) searcher.findViewById(android.R.id.content);
        ViewGroup fields = (ViewGroup) form.getChildAt(0);
        // Child 0 of the form is the text field and child 1 the button. Pressed with the field
        // empty, the button starts nothing; once text is typed it sends ACTION_WEB_SEARCH with
        // that text as the query.
        fields.getChildAt(1).performClick();
        assertNull(shadowOf(searcher).getNextStartedActivity());
        ((EditText) fields.getChildAt(0)).setText("golf scores");
        fields.getChildAt(1).performClick();
        Intent web = shadowOf(searcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("golf scores", web.getStringExtra(SearchManager.QUERY));

        // A pull down on the list loads the news again.
        items = 4;
        int[] at = new int[2];
        list(home).getLocationInWindow(at);
        // The drag starts 10 px inside the list's top and pulls 390 px down. items is already 4,
        // so the reload it triggers returns a longer list.
        swipe(home, home.pageWidth / 2f, at[1] + 10, home.pageWidth / 2f, at[1] + 400);
        assertTrue(home.negativeLayout.refreshLayout.isRefreshing());
        // The host draws no frames, so the spinner's animation is ended here, as its last frame would.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(home.negativeLayout.refreshLayout, "mCircleView"), "onAnimationEnd");
        awaitNews(home.negativeLayout);
        assertEquals(4, list(home).getCount());

        // Tapping the second row opens the article whose url ends in /article/2.
        tap(home, list(home).getChildAt(1));
        WebView article = (WebView) home.findViewById(R.id.trending_details_webview);
        ShadowWebView shadow = shadowOf(article);
        assertEquals(base + "/article/2", shadow.getLastLoadedUrl());
        // The shadow WebView loads nothing, so the progress callback is called directly; the page
        // shows its value as a percentage.
        shadow.getWebChromeClient().onProgressChanged(article, 40);
        assertEquals("40%", ((TextView) home.findViewById(R.id.trending_details_progress)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        HomeHost.screenshot(home, "target/news-details.png");
        tap(home, home.findViewById(R.id.trending_details_back));
        // Back takes the details view out of the window, so looking it up returns null.
        assertNull(home.findViewById(R.id.trending_details_webview));

        // A fling to the left goes back to page 1.
        swipe(home, home.pageWidth * 0.8f, home.pageWidth * 0.6f, home.pageWidth * 0.2f, home.pageWidth * 0.6f);
        // Page 1 sits at a scroll offset of one page width.
        assertEquals(home.pageWidth, home.scrollView.getScrollX());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapLoadsAgain() throws Exception {
        // With 0 items, /trending answers 503 from the very first load.
        items = 0;
        Home home = startAndSwipeRight();
        NegativeLayout page = home.negativeLayout;
        assertEquals("Load trending news error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        assertEquals(View.GONE, page.newsListView.getVisibility());

        // The next fetch returns two items, so the reload started by tapping the error view
        // succeeds.
        items = 2;
        tap(home, page.errorView);
        awaitNews(page);
        assertEquals(View.GONE, page.errorView.getVisibility());
        assertEquals(2, list(home).getCount());
    }

    @Test
    public void theSettingsEntryOpensTheTogglesThatThePageFollows() throws Exception {
        ActivityController<Home> controller;
        HomeHost.installPhoneApps();
        controller = HomeHost.start();
        Home home = controller.get();
        swipe(home, home.pageWidth * 0.2f, home.pageWidth * 0.6f, home.pageWidth * 0.8f, home.pageWidth * 0.6f);
        awaitNews(home.negativeLayout);
        // Images show by default; the toggle below turns them off.
        assertEquals(View.VISIBLE, list(home).getChildAt(0).findViewById(R.id.news_item_image).getVisibility());

        tap(home, home.negativeLayout.findViewById(R.id.news_settings));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(NegativeSettingsActivity.class.getName(),
                home.getPackageManager().resolveActivity(settings, 0).activityInfo.name);
        NegativeSettingsActivity screen = Robolectric.buildActivity(NegativeSettingsActivity.class, settings).setup().get();
        screen.findViewById(R.id.negative_news_img_toggle).performClick();
        // Home is paused and resumed, as happens when the settings screen closes, before the page
        // is checked against the new setting.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, list(home).getChildAt(0).findViewById(R.id.news_item_image).getVisibility());

        screen.findViewById(R.id.negative_toggle).performClick();
        Context app = RuntimeEnvironment.getApplication();
        // The main toggle clears both the toggle preference and the can-show preference.
        assertTrue(!PreferenceHelper.isNegativeToggleOn(app) && !PreferenceHelper.isNegativeCanShow(app));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, home.negativeLayout.getVisibility());
        // With the page hidden, Home comes back to page 1 at one page width.
        assertEquals(home.pageWidth, home.scrollView.getScrollX());
        // Off, a swipe right stays on page 1.
        swipe(home, home.pageWidth * 0.2f, home.pageWidth * 0.6f, home.pageWidth * 0.8f, home.pageWidth * 0.6f);
        assertEquals(home.pageWidth, home.scrollView.getScrollX());
    }

    @Test
    public void theBackgroundServiceReadsTheServersNews() throws Exception {
        // The service is created on its own, with no Home started. The poll below never idles the
        // main looper, so the test passes only if the service fills searchData without it, within
        // about five seconds.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        for (int i = 0; i < 500 && service.searchData.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("Headline 3", service.searchData.get(2).getTitle());
    }

    @Test
    public void leavingAnArticleDestroysItsWebViewOnTheMainThreadAfterTheDelay() throws Exception {
        Home home = startAndSwipeRight();
        tap(home, list(home).getChildAt(0));
        WebView article = (WebView) home.findViewById(R.id.trending_details_webview);
        tap(home, home.findViewById(R.id.trending_details_back));
        // Idles for exactly ViewConfiguration's zoom controls timeout, the delay this test expects
        // before the left article's WebView is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getZoomControlsTimeout()));
        assertTrue(shadowOf(article).wasDestroyCalled());
    }
}
