/*
 * Drives Home's preview mode with real touch events dispatched from the root view. openPreview
 * installs the phone apps, starts Home and holds a finger on empty space past the long-press
 * timeout; tapRow and showTab then pick rows and tabs in the open panel. Each helper idles the
 * main looper itself, so delayed callbacks and animations have run before the next assertion.
 * share compares bitmaps by how much of them lies near a colour, which lets the tests check icons
 * and wallpaper without exact pixel values.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.app.sample.mobadlibs.AdWallActivity;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity;
import com.lorbedex.launcher.plus.launcher.activity.GestureSettingActivity;
import com.lorbedex.launcher.plus.launcher.activity.SettingsActivity4Launcher;
import com.lorbedex.launcher.plus.launcher.utilities.HorizontalListView;
import com.lorbedex.launcher.themestore.ThemeStoreTest;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Preview mode, entered by a long press on an empty spot: its panels and what a pick in each does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewModeTest {

    /**
     * An animation that an earlier test left running keeps nineoldandroids from scheduling frames
     * once the host has cleared the looper between tests.
     */
    @Before
    public void forgetEarlierAnimations() {
        // Runs before every test, so each test starts with no leftover animations.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due within that
     * span, including delayed ones such as long-press checks and animation frames.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Touches the screen at view's point (x, y), as a finger does, for that long. */
    static void touch(View view, float x, float y, long millis) {
        // getLocationOnScreen gives the view's offset, so x and y are relative to the view but the
        // events carry screen coordinates.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Dispatching from the root lets every parent on the way see the gesture and intercept it
        // as it would for a real finger, rather than the view alone receiving it.
        View screen = view.getRootView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // Idling between down and up is what makes the press last: a long press only fires if its
        // delayed check runs while the finger is still down.
        idleFor(millis);
        // The same downTime ties both events to one gesture, and the event time down + millis
        // records how long it was held.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** Holds a finger on the lower part of the page shown, where no icon is, until preview mode opens. */
    static Home openPreview() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        View page = home.getCurrentPage();
        // Ten pixels above the page's bottom edge, at the centre; the extra 100 ms ensures the
        // hold lasts longer than the long-press threshold rather than ending exactly on it.
        touch(page, page.getWidth() / 2f, page.getHeight() - 10f, ViewConfiguration.getLongPressTimeout() + 100);
        // Gives the preview's opening animation time to finish before callers read scales and
        // widths.
        idleFor(1000);
        return home;
    }

    /** Taps the row at position of the panel's list. */
    static void tapRow(Home home, int position) {
        // getChildAt counts the children laid out now, not the adapter's items.
        View row = home.previewList.getChildAt(position);
        touch(row, row.getWidth() / 2f, row.getHeight() / 2f, 50);
        // Idling past the double-tap timeout lets a tap that a gesture detector holds back, to
        // rule out a second tap, be delivered before the caller checks its effect.
        idleFor(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    static void showTab(Home home, int id) {
        // The tab is clicked directly rather than touched, so no idling for a gesture is needed,
        // only the 100 ms that lets the list swap adapters.
        home.previewPanel.findViewById(id).performClick();
        idleFor(100);
    }

    /** The share of the bitmap near colour. */
    static float share(Bitmap bitmap, int color) {
        // Only every second column and row is sampled, and a pixel counts as near when the red,
        // green and blue differences add up to less than 48; alpha is ignored.
        int near = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                int pixel = bitmap.getPixel(x, y);
                near += Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 48 ? 1 : 0;
            }
        }
        // Divides by the number of sampled pixels: a 5×3 bitmap samples x 0, 2, 4 and y 0, 2, so
        // (5+1)/2 × (3+1)/2 = 6, and 3 near pixels give 0.5.
        return near / (float) (((bitmap.getWidth() + 1) / 2) * ((bitmap.getHeight() + 1) / 2));
    }

    @Test
    public void previewScalesThePagesAnEffectPickChangesTheSwipeAndBackRestoresThem() throws Exception {
        Home home = openPreview();
        int width = home.scrollView.getWidth();
        // Preview is state 7 here and normal Home is 0, as the back step below shows.
        assertEquals(7, home.state);
        assertEquals(0.75f, home.pageContainer.getScaleX(), 0.001f);
        // The page width follows the scale and truncates: a 1080 px wide scroll view gives
        // pageWidth 810.
        assertEquals((int) (width * 0.75f), home.pageWidth);
        assertEquals(View.VISIBLE, home.previewPanel.getVisibility());
        assertEquals(View.INVISIBLE, home.dock.getVisibility());
        assertSame(home.effectAdapter, home.previewList.getAdapter());
        HomeHost.screenshot(home, "target/preview-effects.png");

        // The baseline swipe is taken with the default effect so the rotate swipe below can be
        // compared against it.
        Bitmap plain = SettingsScreensTest.swipeHalfway(home, "target/preview-swipe-default.png");
        assertEquals(1, home.currentPage);
        tapRow(home, 1);
        assertEquals("rotate", PrefKeys.currentEffect());
        assertEquals(View.VISIBLE, home.previewList.getChildAt(1).findViewById(R.id.img_list_item_selected).getVisibility());
        assertEquals(View.GONE, home.previewList.getChildAt(0).findViewById(R.id.img_list_item_selected).getVisibility());
        Bitmap rotated = SettingsScreensTest.swipeHalfway(home, "target/preview-swipe-rotate.png");
        // The rotate effect must change more than 2% of the compared picture; the panel's top is
        // passed along to the comparison.
        assertTrue(SettingsScreensTest.difference(plain, rotated, home.previewPanel.getTop()) > 0.02f);
        // The prime effects stay locked.
        home.previewList.performItemClick(null, 16, 16);
        assertEquals("rotate", PrefKeys.currentEffect());

        showTab(home, R.id.preview_tab_tools);
        assertSame(home.toolsAdapter, home.previewList.getAdapter());
        HomeHost.screenshot(home, "target/preview-tools.png");
        showTab(home, R.id.preview_tab_other);
        assertSame(home.previewAdapter, home.previewList.getAdapter());
        HomeHost.screenshot(home, "target/preview-other.png");

        home.onBackPressed();
        idleFor(1000);
        assertEquals(0, home.state);
        assertEquals(1f, home.pageContainer.getScaleX(), 0f);
        assertEquals(width, home.pageWidth);
        // After back the scroll lands on page 1 at full width, so scrollX equals one page width.
        assertEquals(width, home.scrollView.getScrollX());
        assertEquals(View.GONE, home.previewPanel.getVisibility());
        assertEquals(View.VISIBLE, home.dock.getVisibility());
    }

    @Test
    public void aThemePickRedrawsTheIconsInItAndTheFirstRowOpensTheStore() throws Exception {
        // The installed theme is what gives the theme tab a row to apply below.
        ThemeStoreTest.installTheme("com.op.kukool.launchertheme.red");
        Home home = openPreview();
        showTab(home, R.id.preview_tab_theme);
        // Three rows: row 0 opens the theme store and row 2 applies the installed theme.
        assertEquals(3, home.previewList.getChildCount());
        idleFor(100);
        HomeHost.screenshot(home, "target/preview-themes.png");

        AppItem phone = null;
        // The loop keeps the last app titled "Phone"; if none exists, phone stays null and the
        // share call below throws.
        for (AppItem item : home.getAllApps(true, false)) {
            phone = "Phone".equals(item.getTitle()) ? item : phone;
        }
        // The icon must change from under 10% to over 20% near the checked colour, showing that
        // applying the theme redrew the existing icon bitmap in place.
        assertTrue(share(phone.iconBitmap, 0xffc62828) < 0.1f);
        tapRow(home, 2);
        HomeHost.settle(home);
        assertEquals("com.op.kukool.launchertheme.red", ThemeManager.getInstance().appliedPackage);
        assertTrue(share(phone.iconBitmap, 0xffc62828) > 0.2f);

        tapRow(home, 0);
        assertEquals(ThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWallpaperPickReachesWallpaperManagerAndTheFirstRowOpensTheChooser() throws Exception {
        Home home = openPreview();
        showTab(home, R.id.preview_tab_wallpaper);
        // Row 0 opens the chooser and the other six rows are wallpapers.
        assertEquals(7, home.previewList.getChildCount());
        HomeHost.screenshot(home, "target/preview-wallpapers.png");

        tapRow(home, 1);
        Bitmap set = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The bitmap handed to WallpaperManager is as wide as the display, and more than 90% of
        // its sampled pixels must be near the checked colour.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, set.getWidth());
        assertTrue(share(set, 0xffe53935) > 0.9f);

        tapRow(home, 0);
        assertEquals(ChooserForWpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDefaultLauncherToggleEnablesMockHomeForAMomentAndTheToolsOpenTheirScreens() throws Exception {
        // Another launcher is the preferred home screen.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(other);
        shadowOf(pm).addIntentFilterForActivity(other, filter);
        // With another launcher preferred for HOME, the toggle has a default to move away from.
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[]{other}, other);
        Home home = openPreview();
        ComponentName mock = new ComponentName(home, MockHome.class);
        List<Integer> mockAtHomeIntent = new ArrayList<Integer>();
        // The monitor sees every activity start; for an implicit HOME intent it records MockHome's
        // enabled state at that moment, and returning null lets the start go on.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.hasCategory(Intent.CATEGORY_HOME) && intent.getComponent() == null) {
                    mockAtHomeIntent.add(pm.getComponentEnabledSetting(mock));
                }
                return null;
            }
        });

        showTab(home, R.id.preview_tab_other);
        tapRow(home, 0);
        // Exactly one implicit HOME intent was sent, and MockHome was enabled while it was;
        // afterwards it is back at the default state.
        assertEquals(List.of(PackageManager.COMPONENT_ENABLED_STATE_ENABLED), mockAtHomeIntent);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(mock));
        // Last started first: the system's chooser, Home again, and HOME while MockHome was enabled.
        assertEquals("com.android.internal.app.ResolverActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(PreferenceHelper.loadBoolean(home, "key_default_launcher", false));

        showTab(home, R.id.preview_tab_tools);
        tapRow(home, 1);
        assertEquals(SettingsActivity4Launcher.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapRow(home, 2);
        assertEquals(GestureSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // "More apps" opens the ad wall's stand-in, on a host that refuses undeclared activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(home, 3);
        // Resolving the started intent shows which declared activity it reaches, and isFinishing
        // shows Home stayed open.
        assertEquals(AdWallActivity.class.getName(), pm.resolveActivity(shadowOf(home).getNextStartedActivity(), 0).activityInfo.name);
        assertFalse(home.isFinishing());
    }
}
