/*
 * Checks Home's page behaviour that only shows once the main looper runs: back buffers for the
 * next page, layout after rotation, the swing and tilt effects, gesture actions and reload. Each
 * setting is written to shared preferences before Home starts or before a pause and resume, the
 * points at which these tests expect Home to pick it up. idleFor moves the paused main looper
 * forward in virtual time, so scroll animations and posted delays run without real waiting.
 * Screenshots from HomeHost are compared pixel by pixel to show that drawing moved or stayed the
 * same.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.lorbedex.launcher.plus.launcher.cache.LauncherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home's pages kept ready and refreshed, rotation, the swing and tilt effects, swipes and restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesAndGesturesTest {

    /**
     * Installs count apps with distinct packages and titles App 0 to App count-1, all with one
     * shared icon, then starts Home. The tests that go to page 2 use 30 of them.
     */
    private static ActivityController<Home> startWithApps(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            HomeHost.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i, android.R.drawable.ic_menu_help);
        }
        return HomeHost.start();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Titles per page, in page order. Equal lists before and after a change show that no icon
     * moved between pages or within one.
     */
    private static List<List<String>> titles(Home home) {
        List<List<String>> titles = new ArrayList<List<String>>();
        for (SpringBoardPage page : home.allPages()) {
            titles.add(HomeHost.titles(page));
        }
        return titles;
    }

    /** The leftmost column of the picture's pages area (above y) that shows something over the wallpaper. */
    /** How many pixels above bottom differ between moved and still shifted dx to the left. */
    private static int shiftedMismatch(Bitmap still, Bitmap moved, int dx, int bottom) {
        int width = still.getWidth();
        int[] a = new int[width * bottom];
        int[] b = new int[width * bottom];
        still.getPixels(a, 0, width, 0, 0, width, bottom);
        moved.getPixels(b, 0, width, 0, 0, width, bottom);
        int mismatch = 0;
        for (int y = 0; y < bottom; y++) {
            // The x + dx < width bound keeps the shifted read inside the row, so the last dx
            // columns of moved are never compared. With dx 10 and width 1080, each row compares
            // 1070 pixels.
            for (int x = 0; x + dx < width; x++) {
                // moved at x is matched with still at x + dx, so zero mismatches mean moved shows
                // still's picture shifted dx pixels left.
                if (b[y * width + x] != a[y * width + x + dx]) {
                    mismatch++;
                }
            }
        }
        return mismatch;
    }

    @Test
    public void theFirstDrawPreparesTheNextPageAndShowsTheDock() throws Exception {
        Home home = startWithApps(30).get();
        assertEquals(View.VISIBLE, home.dock.getVisibility());
        // Page 2's back buffer already exists right after start, before any swipe.
        assertNotNull(home.getPage(2).backBuffer);
    }

    @Test
    public void aRotationRelaysThePagesOutAndKeepsThePageAndItsIcons() throws Exception {
        ActivityController<Home> controller = startWithApps(30);
        Home home = controller.get();
        // Page 2 is used so that the page kept through rotation is not the default one; the 1000
        // ms covers the scroll.
        home.scrollToPage(2, null);
        idleFor(1000);
        List<List<String>> before = titles(home);
        HomeHost.screenshot(home, "target/rotation-portrait.png");

        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange hands the new qualifiers to the running activity; afterwards the
        // page, the scroll and the icons are checked to have stayed.
        controller.configurationChange(home.getResources().getConfiguration());
        idleFor(1000);
        HomeHost.screenshot(home, "target/rotation-landscape.png");
        assertEquals(2, home.currentPage);
        // The offset is recomputed from the new width, so page n sits at n * pageWidth.
        assertEquals(2 * home.pageWidth, home.scrollView.getScrollX());
        assertEquals(home.pageWidth, home.getPage(2).getWidth());
        assertEquals(before, titles(home));
        // The dock is a column right of the pages, its icons one under another.
        assertEquals(home.pageWidth, home.dock.getLeft());
        assertTrue(home.dock.getIconLocation(0).x > home.pageWidth);
        assertEquals(home.dock.getIconLocation(0).x, home.dock.getIconLocation(1).x);
        // The gap is more than a full iconHeight, so the two dock icons do not overlap.
        assertTrue(home.dock.getIconLocation(1).y > home.dock.getIconLocation(0).y + home.deviceProfile.iconHeight);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(home.getResources().getConfiguration());
        idleFor(1000);
        // assertSame shows Home handled the change itself rather than being recreated.
        assertSame(home, controller.get());
        assertEquals(2, home.currentPage);
        assertEquals(2 * home.pageWidth, home.scrollView.getScrollX());
        // Back in portrait the pages again take the whole width of the root layout.
        assertEquals(home.rootLayout.getWidth(), home.pageWidth);
        assertEquals(before, titles(home));
    }

    @Test
    public void withTheSwingEffectARefreshSwingsTheIconsForASecond() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both the switch and the swing style have to be set. Later the style alone is cleared,
        // which shows the switch by itself does not swing the icons.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("key_swing_effect_enable", true).putString("conf_edit_status_ef", PrefKeys.STYLE_SWING).commit();
        Home home = startWithApps(30).get();
        // The scroll takes 300 ms, the refresh waits 100 ms and the swing 300 ms more.
        home.scrollToPage(2, null);
        // The swing is running at 1000 ms and has stopped 1500 ms later.
        idleFor(1000);
        assertTrue(home.getPage(2).jiggling);
        idleFor(1500);
        assertFalse(home.getPage(2).jiggling);

        // The style is cleared while the switch stays on, and page 1 does not swing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("conf_edit_status_ef", "").commit();
        home.scrollToPage(1, null);
        idleFor(1000);
        assertFalse(home.getPage(1).jiggling);
    }

    @Test
    public void theTiltListenerRunsOnlyWithItsSettingAndShiftsThePages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before Home starts, so Home has a sensor to register on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        HomeHost.installPhoneApps();
        ActivityController<Home> controller = HomeHost.start();
        Home home = controller.get();
        // The tilt effect is off by default: no listener is registered until the setting is on and
        // Home has resumed.
        assertFalse(shadowOf(sensors).hasListener(home.orientationListener.sensorListener));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_y_rotate_effect_enable", true).commit();
        controller.pause().resume();
        assertTrue(shadowOf(sensors).hasListener(home.orientationListener.sensorListener, accelerometer));
        int bottom = home.dock.getTop();
        Bitmap still = HomeHost.screenshot(home, null);
        // Tilted fully to one side, the pages move 10 px the other way.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap tilted = HomeHost.screenshot(home, null);
        // Compared unshifted, more than 1000 pixels differ, so the tilt moved something. Compared
        // with a 10 px shift, everything above the dock matches exactly.
        assertTrue(shiftedMismatch(still, tilted, 0, bottom) > 1000);
        assertEquals(0, shiftedMismatch(still, tilted, 10, bottom));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_y_rotate_effect_enable", false).commit();
        controller.pause().resume();
        assertFalse(shadowOf(sensors).hasListener(home.orientationListener.sensorListener));
        // Once the setting is off, the pages draw exactly where they were before the tilt.
        assertEquals(0, shiftedMismatch(still, HomeHost.screenshot(home, null), 0, bottom));
    }

    @Test
    public void aSwipeRunsTheActionItsGestureIsSetTo() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        Context app = RuntimeEnvironment.getApplication();
        // Gesture choices live in their own preferences file, keyed by the PrefKeys names; value 0
        // opens the all-apps screen.
        app.getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE).edit().putInt(PrefKeys.SWIPE_DOWN, 0).commit();
        home.runGestureAction(PrefKeys.SWIPE_DOWN);
        assertEquals("com.lorbedex.launcher.plus.launcher.allapps.AllAppsActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Value 100 starts nothing and leaves edit mode off, as the two asserts after the unset
        // swipe left also cover.
        app.getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE).edit().putInt(PrefKeys.SWIPE_DOWN, 100).commit();
        home.runGestureAction(PrefKeys.SWIPE_DOWN);
        // A swipe left has no settings row: it does nothing until it is set.
        home.runGestureAction(PrefKeys.SWIPE_LEFT);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.editMode.isEditing());

        // Value 4 enters edit mode.
        app.getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE).edit().putInt(PrefKeys.SWIPE_LEFT, 4).commit();
        home.runGestureAction(PrefKeys.SWIPE_LEFT);
        assertTrue(home.editMode.isEditing());
    }

    @Test
    public void aReloadRestartsHomeOnThePageAsked() throws Exception {
        Home home = startWithApps(30).get();
        // Any non-null marker works; finding null afterwards shows that reload cleared the cache.
        LauncherCache.getInstance().data = new Object();
        home.reload(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertNull(LauncherCache.getInstance().data);
        Intent restart = shadowOf(home).getNextStartedActivity();
        // The restart intent asks for no animation.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        Home again = Robolectric.buildActivity(Home.class, restart).setup().get();
        // Only the restart intent carries the page: the new Home opens on page 2, at a scroll of 2
        // * pageWidth, and LauncherApp now points to it.
        HomeHost.settle(again);
        assertSame(again, ((LauncherApp) RuntimeEnvironment.getApplication()).getHome());
        assertEquals(2, again.currentPage);
        assertEquals(2 * again.pageWidth, again.scrollView.getScrollX());
    }
}
