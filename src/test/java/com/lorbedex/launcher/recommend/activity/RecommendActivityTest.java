/*
 * Exercises RecommendActivity in Robolectric with native graphics against a RecommendServer,
 * polling the main looper while the activity's background work and the server threads progress.
 * The tests cover the nine-cell grid and its paging by the More button or an accelerometer shake,
 * the one-time shake hint, and the empty view and its retry when the list answers 503. They also
 * cover both outcomes of a tap: a view intent when Util.isOnline is set, and a detail page inside
 * the activity otherwise. The popup test in the parent package also uses waitFor.
 */
package com.lorbedex.launcher.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.recommend.RecommendServer;
import com.lorbedex.launcher.recommend.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The recommended-apps grid against a local recommend server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendActivityTest {

    /** Runs the main looper and its clock until done holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round advances the looper's clock by 10 ms, then sleeps 10 ms of real time so
        // server and worker threads can run. The 1000 rounds bound the wait near 10 s of each, and
        // the last assert fails the test if done never holds.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static RecommendActivity start() {
        // setup runs create, start and resume with the recommend action intent, so loading begins
        // within this call.
        return Robolectric.buildActivity(RecommendActivity.class, new Intent(RecommendActivity.RECOMMEND_ACTION)).setup().get();
    }

    /** Whether most of bitmap is the served icons' red (the placeholder is grey). */
    static boolean mostlyRed(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int red = 0;
        for (int pixel : pixels) {
            red += pixel == Color.RED ? 1 : 0;
        }
        // More than half the pixels must be exactly Color.RED: for a 96 by 96 bitmap that means
        // more than 4608 of 9216.
        return red * 2 > pixels.length;
    }

    static String name(RecommendActivity activity, int cell) {
        // Idling first lets a pending adapter change lay the grid out again, so getChildAt reads
        // the current cells.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.gridView.getChildAt(cell).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void theGridShowsNineOfTheServersAppsWithTheirIconsAndMoreOrAShakeShowsTheNext() throws Exception {
        // Twelve apps give nine for the first page and three beyond it, so paging has to wrap
        // around.
        new RecommendServer(12);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The accelerometer is added before start, so it is present for the whole lifecycle of the
        // activity.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final RecommendActivity activity = start();
        waitFor(() -> activity.apps.size() == 12);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals(9, activity.gridView.getAdapter().getCount());
        assertEquals("App 0", name(activity, 0));
        // The icons arrive from the server and the grid is drawn again with them.
        final ImageView icon = (ImageView) activity.gridView.getChildAt(8).findViewById(R.id.item_icon);
        // The cell holds the grey placeholder until the served red icon is loaded, so the loop
        // waits for a bitmap that is mostly red.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && mostlyRed(((BitmapDrawable) icon.getDrawable()).getBitmap()));

        // One second after the list, the shake hint shows once; "don't show again" is kept.
        waitFor(() -> activity.findViewById(R.id.recommend_shake_linearlayout) != null);
        // The box is ticked before the button is pressed; that order is what makes the dismissal
        // stored in the recommend_no_more_show preferences.
        activity.findViewById(R.id.recommend_cb_nomore).performClick();
        activity.findViewById(R.id.recommend_shake_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.recommend_shake_linearlayout).getVisibility());
        assertTrue(activity.getSharedPreferences("recommend_no_more_show", 0).getBoolean("RECOMMEND_NO_MORE_SHOW", false));
        View page = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(screen));
        // The rendered window is saved under target for inspection only, and nothing is asserted
        // on the image.
        screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/recommend.png"));

        activity.findViewById(R.id.btn_more_layout).performClick();
        // With 12 apps one press moves the window by nine. Cell 0 shows App 9, and the list wraps,
        // so cell 5 shows App 2 (9 + 5 = 14, minus 12).
        assertEquals("App 9", name(activity, 0));
        assertEquals("App 2", name(activity, 5));

        // A shake: the accelerometer changes fast within 100 ms and more.
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(150);
        // The two readings are 150 ms apart and change by 60 on two axes, which must count as a
        // shake. The next page after App 9 starts at App 6 (9 + 9 = 18, minus 12).
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{60, 60, 0}).build());
        assertEquals("App 6", name(activity, 0));

        RecommendActivity again = start();
        waitFor(() -> again.apps.size() == 12);
        // Two seconds covers the hint's one-second delay, so a null view shows that the stored
        // choice keeps the hint away on a new activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, again.findViewById(R.id.recommend_shake_linearlayout));
    }

    @Test
    public void whenTheServerIsDownTheEmptyViewShowsAndItsButtonLoadsAgain() throws Exception {
        RecommendServer server = new RecommendServer(5);
        // The list request answers 503 from the very first load.
        server.down = true;
        final RecommendActivity activity = start();
        // The wait only needs emptyView to be set; its visibility is asserted separately.
        waitFor(() -> activity.emptyView != null);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(0, activity.gridView.getAdapter().getCount());

        server.down = false;
        activity.findViewById(R.id.recommend_grid_load_failed_btn).performClick();
        // The retry shows the loading layout at once, before any list arrives.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        waitFor(() -> activity.apps != null && activity.apps.size() == 5);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(5, activity.gridView.getAdapter().getCount());
    }

    @Test
    public void aTapOpensTheLinkOnlineAndTheDetailOfflineWhoseDownloadFliesTheAppToTheFolder() throws Exception {
        RecommendServer server = new RecommendServer(10);
        final RecommendActivity activity = start();
        waitFor(() -> activity.apps.size() == 10);
        name(activity, 0);
        // Util.isOnline is a static flag set directly here to choose which branch the tap takes.
        Util.isOnline = true;
        // Position 1 and id 1 target App 1, so the link carries the ?1 query.
        activity.gridView.performItemClick(activity.gridView.getChildAt(1), 1, 1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.base + "/app.apk?1", link.getDataString());

        Util.isOnline = false;
        activity.gridView.performItemClick(activity.gridView.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.inDetailMode);
        assertEquals("App 1", ((TextView) activity.findViewById(R.id.product_title)).getText().toString());
        // The body is a fixed prefix followed by the served description.
        assertEquals("\u4ecb\u7ecd\uff1a The app number 1", ((TextView) activity.findViewById(R.id.body)).getText().toString());
        // Each app is served one screenshot url, which gives the pager exactly one page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.product_image_pager)).getAdapter().getCount());

        // Without a network the engine only answers "paused": the download itself is the item test's.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network keeps the download from actually running inside the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.buy_button).performClick();
        assertFalse(activity.inDetailMode);
        // The detail flag drops at once, but the detail views and the app launch finish later, so
        // both are awaited.
        waitFor(() -> activity.findViewById(R.id.product_title) == null && !activity.launchingApp);
        Intent download = null;
        // The last matching broadcast is kept in case several status updates were sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_GOING".equals(sent.getAction())) {
                download = sent;
            }
        }
        assertEquals("com.example.app1", download.getStringExtra("packagename"));
        assertEquals(server.base + "/app.apk?1", download.getStringExtra("downloadUrl"));
        // The flown app's cell takes the last app of the reserve.
        assertEquals(9, activity.apps.size());
        assertEquals("App 9", activity.apps.get(1).getName());
    }

    @Test
    public void aShakeAfterLeavingTheScreenAndComingBackStillShowsTheNextApps() throws Exception {
        new RecommendServer(12);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Unlike start, this builds the activity without the recommend action intent.
        ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class).setup();
        final RecommendActivity activity = controller.get();
        waitFor(() -> activity.apps.size() == 12);
        // A pause and resume cycle comes before the shake, and the shake must still page the grid
        // from App 0 to App 9.
        controller.pause().resume();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{60, 60, 0}).build());
        assertEquals("App 9", name(activity, 0));
    }
}
