/*
 * Exercises the launcher's weather item end to end under Robolectric, against an in-process HTTP
 * server that answers fixed JSON for forecast, city-search and geocode requests and 503 for
 * anything else or while serverDown is set. Before each test, the app's default preferences are
 * pointed at that server and a static flag on WeatherItem is cleared by reflection. The tests then
 * drive Home: they tap the item, work its popup and the city search, and send broadcasts. They
 * check the request log, the stored weather prefs, toasts and what the item draws. Weather work
 * runs off the main thread, so the helpers run or idle the main looper with short real sleeps
 * between steps until the awaited effect appears.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbedex.launcher.plus.launcher.customitem.WeatherContainerView;
import com.lorbedex.launcher.plus.launcher.customitem.WeatherItem;
import com.lorbedex.launcher.weatherpackage.CitySearchView;
import com.lorbedex.launcher.weatherpackage.WeatherPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The weather item on Home, its popup, the city search and the updates, against a local weather server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

    /** The colours of the condition pictures. */
    static final int SUN = 0xffc820;
    /**
     * Written as 0xRRGGBB with no alpha byte; drawn compares only the red, green and blue
     * channels, so the missing alpha does not matter.
     */
    static final int RAIN = 0x203080;

    /** What the server was asked, path and query. */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by the test thread and read by the handler thread, so volatile makes the change seen at
     * once.
     */
    volatile boolean serverDown;
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below; backlog 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                // Every request is logged before its answer is chosen, so requests answered with
                // 503 are counted too; the retry test relies on that.
                requests.add(path + "?" + query);
                String body = null;
                // Only these exact queries get a body; a forecast for any other city falls through
                // to the 503 below.
                if (path.endsWith("/forecast") && query.equals("city=Dalian")) {
                    body = "[{\"date\":\"Mon\",\"condition\":\"sunny\",\"temperature\":21.6,\"high\":24,\"low\":15}]";
                } else if (path.endsWith("/forecast") && query.equals("city=London")) {
                    body = "[{\"date\":\"Mon\",\"condition\":\"rain\",\"temperature\":8,\"high\":9,\"low\":4}]";
                } else if (path.endsWith("/cities") && query.equals("q=Lon")) {
                    body = "[{\"name\":\"London\",\"province\":\"England\"},{\"name\":\"Londrina\",\"province\":\"Parana\"}]";
                } else if (path.endsWith("/geocode/json")) {
                    body = "{\"results\":[{\"address_components\":[{\"types\":[\"country\"],\"long_name\":\"China\"},"
                            + "{\"types\":[\"locality\",\"political\"],\"long_name\":\"Dalian Shi\"}]}]}";
                }
                // A length of -1 sends the headers with no body; serverDown fails even the
                // requests that have an answer.
                if (serverDown || body == null) {
                    exchange.sendResponseHeaders(503, -1);
                } else {
                    byte[] bytes = body.getBytes("UTF-8");
                    // The declared length must equal the bytes written, or the client would wait
                    // for more or cut the body short.
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                }
                // Closing the exchange ends the response and frees the connection for the client's
                // next request.
                exchange.close();
            }
        });
        server.start();
        // The port is only known after start, so the base URL is built here.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The weather base ends in "/weather/", which the tests expect to become
        // "/weather/forecast" and "/weather/cities". The geocode template takes two numbers to two
        // places, so 38.91, 121.61 gives "latlng=38.91,121.61".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("weather_server", base + "/weather/")
                .putString("google_map_location", base + "/geocode/json?latlng=%1$.2f,%2$.2f").commit();
        // The item asks for weather once a process; each test is a new start.
        Field requested = WeatherItem.class.getDeclaredField("weatherRequested");
        // The field is private, so access must be opened before it can be written.
        requested.setAccessible(true);
        // The receiver is null because the field is static; without this reset, a test after the
        // first would never see the item's initial request.
        requested.set(null, false);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    private static SharedPreferences weatherPrefs() {
        // Mode 0 is MODE_PRIVATE; this file holds the city, update_time and temperature_unit that
        // the tests seed and read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("weather_prefs", 0);
    }

    /** Runs the main looper for the given time, in small steps, while the weather threads work. */
    private static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
    }

    /** Runs the main looper, without moving its clock, until the weather threads have done what is awaited. */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private int count(String prefix) {
        int n = 0;
        // The copy keeps the handler thread's adds from breaking the iteration, which a
        // synchronized list does not guard by itself.
        for (String request : new ArrayList<String>(requests)) {
            n += request.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first WeatherItem found across all pages, or null when Home has none.
     */
    private static WeatherItem weatherItem(Home home) {
        for (SpringBoardPage page : home.allPages()) {
            for (AppItem item : page.icons) {
                if (item instanceof WeatherItem) {
                    return (WeatherItem) item;
                }
            }
        }
        return null;
    }

    /** The texts the item draws now; with pictureRgb, "picture" too when the condition picture fills part of it. */
    private static List<String> drawn(Home home, WeatherItem item, int pictureRgb) {
        final List<String> texts = new ArrayList<String>();
        Bitmap bitmap = Bitmap.createBitmap(home.deviceProfile.cellWidth, home.deviceProfile.cellHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        item.drawIcon(home.deviceProfile, home.iconProvider, canvas, 0, 0, null, null, 0, false);
        int like = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when it is nearly opaque (alpha above 200) and its summed channel
                // distance from pictureRgb is under 40.
                like += Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(pictureRgb)) + Math.abs(Color.green(p) - Color.green(pictureRgb))
                        + Math.abs(Color.blue(p) - Color.blue(pictureRgb)) < 40 ? 1 : 0;
            }
        }
        // The picture must cover more than 1/40 of the cell. For a 200 × 240 cell that is 48000 /
        // 40 = 1200 pixels, so at least 1201 must match.
        if (like > bitmap.getWidth() * bitmap.getHeight() / 40) {
            texts.add("picture");
        }
        return texts;
    }

    /**
     * The item flips between its picture and its temperature: the picture shows first in a cycle,
     * the temperature 2.6 s on. The item times its faces by the wall clock, not the looper's.
     */
    private static void assertShows(Home home, WeatherItem item, int pictureRgb, String temperature) throws Exception {
        home.inTransition = true;
        drawn(home, item, pictureRgb);
        home.inTransition = false;
        assertEquals(Collections.singletonList("picture"), drawn(home, item, pictureRgb));
        Thread.sleep(2700);
        assertEquals(Collections.singletonList(temperature), drawn(home, item, pictureRgb));
    }

    /**
     * Looks only at the direct children of the content view; null means the popup is closed.
     */
    private static WeatherContainerView popup(Home home) {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WeatherContainerView) {
                return (WeatherContainerView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The popup's city control opens the city search over it. */
    private static CitySearchView openCitySearch(WeatherContainerView popup) {
        // Idling runs the work posted by the click, so the search view exists before it is taken
        // as the popup's last child.
        popup.findViewById(R.id.weather_detail_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (CitySearchView) popup.getChildAt(popup.getChildCount() - 1);
    }

    @Test
    public void aCitySearchedAndPickedInThePopupBringsItsWeatherToTheItem() throws Exception {
        Home home = HomeHost.start().get();
        WeatherItem item = weatherItem(home);
        // Before any weather is known, the item draws only "?", with no picture.
        assertEquals(Collections.singletonList("?"), drawn(home, item, SUN));
        run(500);
        // No city is chosen yet: the item's request fetches nothing.
        assertTrue(requests.isEmpty());

        HomeItemsTest.tap(home, item);
        WeatherContainerView popup = popup(home);
        assertNotNull(popup);
        // The pages zoom toward the item behind the popup.
        assertTrue(home.zoomedOut);
        run(600);
        HomeHost.screenshot(home, "target/weather-popup.png");
        CitySearchView search = openCitySearch(popup);
        EditText input = (EditText) search.findViewById(R.id.kukool_weather_city_input);
        // Each keystroke comes 300 ms of looper time after the last, too soon for a lookup; only
        // "Lon", followed by a 1000 ms pause, is sent.
        input.setText("L");
        run(300);
        input.setText("Lo");
        run(300);
        input.setText("Lon");
        run(1000);
        final ListView results = (ListView) search.findViewById(R.id.kukool_search_result_list);
        // Two results match the two cities in the server's "q=Lon" answer.
        await(() -> results.getAdapter().getCount() == 2);
        // Typing is looked up once it pauses for a second.
        assertEquals(Collections.singletonList("/weather/cities?q=Lon"), new ArrayList<String>(requests));
        assertEquals(View.VISIBLE, search.findViewById(R.id.kukool_search_result_list_container).getVisibility());
        // A result reads "name, province", taken from the server's JSON.
        assertEquals("London, England", results.getAdapter().getItem(0).toString());

        results.performItemClick(null, 0, 0);
        // The pick is done once a temperature has been stored for the new city.
        await(() -> WeatherPrefs.loadWeather(home).temperature != null);
        run(1000);
        assertTrue(ShadowToast.showedToast("City selected: London"));
        // Exactly one forecast request: picking the city fetches once.
        assertEquals(1, count("/weather/forecast?city=London"));
        // The panel closed and the popup shows the picked city (its forecast, when it has come, on the next opening).
        assertFalse(popup.getChildAt(popup.getChildCount() - 1) instanceof CitySearchView);
        assertEquals("London", ((android.widget.TextView) popup.findViewById(R.id.weather_detail_city)).getText().toString());

        // Back closes the popup and the pages zoom back; the item shows the rain picture, then the temperature.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(1500);
        assertEquals(null, popup(home));
        assertFalse(home.zoomedOut);
        // "8°" comes from temperature 8 in the London answer; the condition "rain" gives the
        // RAIN-coloured picture.
        assertShows(home, item, RAIN, "8°");
        HomeHost.screenshot(home, "target/weather-item.png");
        HomeItemsTest.tap(home, item);
        // The line is built from date, low and high: "Mon", 4 and 9.
        assertEquals("Mon  4° / 9°", ((android.widget.TextView) popup(home).findViewById(R.id.weather_detail_forecast)).getText().toString());
    }

    @Test
    public void aFailedUpdateRetriesTwiceAForcedOneComesAtOnceTheClocksAtMostHourlyAndNoneWhileTheScreenIsOff() throws Exception {
        // The user chose the city on an earlier run.
        weatherPrefs().edit().putString("city", "Dalian").commit();
        // The server fails from the start, so the very first request fails.
        serverDown = true;
        Home home = HomeHost.start().get();
        WeatherItem item = weatherItem(home);
        // The first frame draws the item, which asks for weather.
        HomeHost.screenshot(home, null);
        // The failure is reported as a broadcast, which is awaited before the retries are timed.
        await(() -> shadowOf(home).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather_failed".equals(sent.getAction())));
        // Two retries, 5 s apart.
        run(12000);
        // One first request plus two retries makes 3.
        await(() -> count("/weather/forecast?city=Dalian") == 3);
        // A set, because only which texts are drawn matters: still just "?", with no picture after
        // the failures.
        assertEquals(Collections.singleton("?"), new HashSet<String>(drawn(home, item, SUN)));

        serverDown = false;
        // A forced update with the server back up fetches at once, without the hourly wait.
        home.sendBroadcast(new Intent("com.lorbedex.launcher.weather.data.force"));
        await(() -> WeatherPrefs.getLastUpdateTime(home) > 0);
        // A time change right after a fresh update must not fetch: the count stays at 4, that is 3
        // failed plus 1 forced.
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        run(1000);
        assertEquals(4, count("/weather/forecast"));
        // An hour after the last update the next tick updates.
        weatherPrefs().edit().putLong("update_time", System.currentTimeMillis() - 3600000L).commit();
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The backdated update_time makes the tick the fifth forecast request.
        await(() -> count("/weather/forecast?city=Dalian") == 5);

        weatherPrefs().edit().putInt("temperature_unit", 1).commit();
        home.sendBroadcast(new Intent("com.lorbedex.launcher.apps.leos.widgets.weather.UNIT_CHANGED"));
        // A unit change refetches, the sixth request.
        await(() -> count("/weather/forecast?city=Dalian") == 6);
        run(500);
        // 71° is 21.6 °C in Fahrenheit: 21.6 × 9 / 5 + 32 = 70.88, rounded, which shows the
        // conversion happens on the app side.
        assertShows(home, item, SUN, "71°");

        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        home.sendBroadcast(new Intent("com.lorbedex.launcher.weather.data.force"));
        run(1000);
        // With the screen off even a forced update makes no request, so the count stays at 6.
        assertEquals(6, count("/weather/forecast"));
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        home.sendBroadcast(new Intent("com.lorbedex.launcher.weather.data.force"));
        // Once the screen is on again, the same force makes the seventh request.
        await(() -> count("/weather/forecast?city=Dalian") == 7);

        // The weather animation service, once installed, is stopped by the stop action.
        ComponentName service = new ComponentName("com.lorbedex.launcher.apps.leos.weatheranimation",
                "com.lorbedex.launcher.apps.leos.weatheranimation.WeatherAnimService");
        // The service and its intent filter are registered so that the stop intent resolves to a
        // component.
        shadowOf(home.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(home.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.lorbedex.launcher.apps.leos.widgets.weather.animation.stop"));
        home.sendBroadcast(new Intent("com.lorbedex.launcher.apps.leos.widgets.weather.stop"));
        shadowOf(Looper.getMainLooper()).idle();
        // The stop broadcast must have started the service with the animation-stop action.
        assertEquals("com.lorbedex.launcher.apps.leos.widgets.weather.animation.stop",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void gpsTakesTheLastKnownPlaceThroughTheGeocoderOrSaysWhyItCannot() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Home home = HomeHost.start().get();
        HomeItemsTest.tap(home, weatherItem(home));
        WeatherContainerView popup = popup(home);
        CitySearchView search = openCitySearch(popup);
        View gps = search.findViewById(R.id.kukool_citylist_gps);

        // No fix, both providers off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        gps.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.kukool_locationg_off)));

        // No fix yet: after 20 s it gives up.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        int toasts = ShadowToast.shownToastCount();
        // Looper time jumps 21 s, past the 20 s limit: the locating dialog closes and exactly one
        // toast, the failure text, is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(locating.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.kukool_locate_fail), ShadowToast.getTextOfLatestToast());

        // The host's last known place is looked up and its city chosen.
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(38.91);
        place.setLongitude(121.61);
        // The place is set on every provider, so whichever one the code asks returns it.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, place);
        }
        gps.performClick();
        // The geocoder's "Dalian Shi" must end up as the city "Dalian" for this forecast request
        // to appear.
        await(() -> count("/weather/forecast?city=Dalian") == 1);
        run(500);
        // The coordinates reach the geocoder formatted to two decimal places.
        assertEquals(1, count("/geocode/json?latlng=38.91,121.61"));
        assertEquals("Dalian", weatherPrefs().getString("city", null));

        // Cancel and Back close the panel, not the popup.
        openCitySearch(popup).findViewById(R.id.kukool_citylist_cancel).performClick();
        assertFalse(popup.getChildAt(popup.getChildCount() - 1) instanceof CitySearchView);
        openCitySearch(popup);
        // Back while the panel is open closes only the panel; the same popup stays on screen.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.getChildAt(popup.getChildCount() - 1) instanceof CitySearchView);
        assertEquals(popup, popup(home));
    }

    @Test
    public void gpsSaysItFailedWhenTheGeocoderFindsNoCity() throws Exception {
        // At sea the geocoder answers no place.
        server.createContext("/sea", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = "{\"results\":[],\"status\":\"ZERO_RESULTS\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("google_map_location", "http://127.0.0.1:" + server.getAddress().getPort() + "/sea?latlng=%1$.2f,%2$.2f").commit();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fresh Location has latitude and longitude 0, so the geocode URL asks for 0.00,0.00.
        Location place = new Location(LocationManager.GPS_PROVIDER);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, place);
        }
        Home home = HomeHost.start().get();
        HomeItemsTest.tap(home, weatherItem(home));
        final CitySearchView search = openCitySearch(popup(home));
        search.findViewById(R.id.kukool_citylist_gps).performClick();
        // Waits until the search view's locating flag clears, which marks the end of the attempt.
        await(() -> !search.locating);
        assertEquals(home.getString(R.string.kukool_locate_fail), ShadowToast.getTextOfLatestToast());
        // No city is stored when the geocoder finds none.
        assertEquals(null, weatherPrefs().getString("city", null));
    }
}
