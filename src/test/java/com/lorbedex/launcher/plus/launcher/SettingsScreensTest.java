/*
 * Opens each settings screen with the explicit intent the settings hub would send. It checks what
 * a user's pick leaves behind: stored preferences, Home's drawn pages, the launcher database and
 * its backup files. Screens are built with Robolectric activity controllers next to a live Home
 * from HomeHost, and clicks go straight to views or adapter rows. Backup and restore work that
 * runs off the main thread is awaited by confirm, which keeps idling the main looper until a
 * condition holds. Pictures drawn through HomeHost are compared pixel by pixel to show that a
 * choice changed what is on screen.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.activity.BackupActivity;
import com.lorbedex.launcher.plus.launcher.activity.BadgeAppSettingsActivity;
import com.lorbedex.launcher.plus.launcher.activity.ChargeSettingsActivity;
import com.lorbedex.launcher.plus.launcher.activity.EffectActivity;
import com.lorbedex.launcher.plus.launcher.activity.GestureSettingActivity;
import com.lorbedex.launcher.plus.launcher.activity.QuestionHelpActivity;
import com.lorbedex.launcher.plus.launcher.activity.ShowBadgeAppInfo;
import com.lorbedex.launcher.plus.launcher.utilities.NotificationAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The settings screens, each started by the intent the settings hub sends, and what their picks
 * do to Home and the files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // resolveActivity gives null for an activity missing from the manifest, so such a screen
        // fails here. setup then runs the activity through create, start, resume and becoming
        // visible.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps row position of the list or grid. */
    private static void pick(AbsListView list, int position) {
        // The adapter builds a fresh row view instead of taking one from the list, so off-screen
        // rows can be picked too. The position doubles as the row id. Idling afterwards runs what
        // the click posted, such as a dialog closing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AbsListView listOf(Dialog dialog, int id) {
        return (AbsListView) dialog.findViewById(id);
    }

    /** Answers OK in the confirm dialog shown last and waits until done says the task is over. */
    private static void confirm(Callable<Boolean> done) throws Exception {
        // The OK button is looked up in the newest dialog, so the confirm dialog must be the last
        // one shown. Each round idles the looper and sleeps 10 ms so background threads can
        // progress, up to 500 rounds. The final assertion fails the test if done never became
        // true.
        ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_ok).performClick();
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Waits until every layout write has reached the database. */
    private static void flush(Home home) {
        // The title returned is thrown away, which is why empty names are passed.
        home.appDatabase.getTitle("", "");
    }


    /** Holds a drag of 0.4 page to the left, draws the screen, then lets go. */
    static Bitmap swipeHalfway(Home home, String path) throws Exception {
        View view = home.scrollView;
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starts at 0.8 of a page width and moves 0.05 page per 100 ms over 8 steps, ending 0.4
        // page to the left. With pageWidth 1000 the finger goes from 800 to 400.
        float x = home.pageWidth * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 8; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * step, MotionEvent.ACTION_MOVE, x - home.pageWidth * 0.05f * step, y, 0));
        }
        // The picture is taken while the finger is still down, so it catches the pages
        // mid-transition. Only then is ACTION_UP sent at the same spot, and one second of idling
        // lets the pages settle.
        Bitmap picture = HomeHost.draw(home.getWindow().getDecorView(), path);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, x - home.pageWidth * 0.4f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return picture;
    }

    /** The share of the pages' area where the two pictures differ. */
    static float difference(Bitmap a, Bitmap b, int height) {
        int differing = 0;
        // Samples every second column and row, and only rows above height, so a caller can leave
        // the dock out. A pixel differs when its red, green and blue gaps add up to more than 60.
        // Both bitmaps must be at least as wide as a and as tall as height.
        for (int x = 0; x < a.getWidth(); x += 2) {
            for (int y = 0; y < height; y += 2) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q)) > 60) {
                    differing++;
                }
            }
        }
        // The divisor is the number of sampled points: width 1080 and height 1600 give 540 × 800 =
        // 432000.
        return differing / (float) ((a.getWidth() / 2) * (height / 2));
    }

    private static int redPixels(Bitmap bitmap) {
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only strongly red pixels count: red over 200, with green and blue under 60.
                red += Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60 ? 1 : 0;
            }
        }
        return red;
    }

    /** Takes the first icon off page 1 and waits until the layout is stored. */
    private static void changeLayout(Home home) {
        // The page is changed on screen, then persisted, then flushed, so a following backup or
        // restore sees the change.
        home.getPage(1).removeIcon(home.getPage(1).icons.get(0));
        home.persistLayout();
        flush(home);
    }

    /** Taps a row of the backup screen, confirms, and starts the Home that the old one restarts with. */
    private static Home reloadBy(BackupActivity backup, int row, final Home old) throws Exception {
        backup.findViewById(row).performClick();
        // Both restore and default end by finishing the old Home, so isFinishing signals that the
        // work is done. HomeHost.restarted then gives the Home that takes over.
        confirm(() -> old.isFinishing());
        return HomeHost.restarted(old);
    }

    @Test
    public void aPageAnimationPickedIsSavedAndDrawsTheSwipeAPrimeOneIsRefusedAndTheEditEffectIsKept() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        // The default swipe is drawn first as the baseline for the cube picture.
        Bitmap plain = swipeHalfway(home, "target/swipe-default.png");

        EffectActivity effects = open(EffectActivity.class);
        effects.findViewById(R.id.ef_page_turning_anim).performClick();
        Dialog transitions = ShadowDialog.getLatestDialog();
        // Picking cell 4 of the transition grid stores cube and shows Cube as the summary.
        pick(listOf(transitions, R.id.desk_transition_dialog_effect_gridview), 4);
        assertEquals("cube", PrefKeys.currentEffect());
        assertEquals("Cube", ((TextView) effects.findViewById(R.id.page_anim_summary)).getText().toString());

        effects.findViewById(R.id.ef_page_turning_anim).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        AbsListView grid = listOf(again, R.id.desk_transition_dialog_effect_gridview);
        View sphere = grid.getAdapter().getView(16, null, grid);
        // Cell 16 carries the effect_new marker. Picking it leaves the stored effect unchanged and
        // the dialog open, which is what refused means here.
        assertEquals(View.VISIBLE, sphere.findViewById(R.id.effect_new).getVisibility());
        pick(grid, 16);
        assertEquals("cube", PrefKeys.currentEffect());
        assertTrue(again.isShowing());
        again.dismiss();

        Bitmap cube = swipeHalfway(home, "target/swipe-cube.png");
        // More than 2% of the sampled pixels above the dock must differ, so the stored effect
        // really changes how the pages are drawn mid-swipe.
        assertTrue(difference(plain, cube, home.dock.getTop()) > 0.02f);
        // At rest the page is drawn as it is.
        assertEquals(0f, home.getCurrentPage().getRotationY(), 0f);

        effects.findViewById(R.id.ef_edit_state_effect).performClick();
        // Row 1 of the edit effect list stores STYLE_SWING.
        pick(listOf(ShadowDialog.getLatestDialog(), R.id.desk_setting_dialog_classify_choice_dialog_listview), 1);
        assertEquals(PrefKeys.STYLE_SWING, PrefKeys.getCurrentStyle());
    }

    @Test
    public void aGestureActionPickedIsStoredUnderItsKeyAndShownAgain() throws Exception {
        HomeHost.start();
        GestureSettingActivity gestures = open(GestureSettingActivity.class);
        pick((AbsListView) gestures.findViewById(R.id.gesture_list), 0);
        // Row 0 of the gesture list opens a choice dialog, and its row 5 is the pick. The keys are
        // read with -1 as the default, so a key never written fails its assertion.
        pick(listOf(ShadowDialog.getLatestDialog(), R.id.desk_setting_dialog_classify_choice_dialog_listview), 5);

        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE);
        assertEquals(100, stored.getInt(PrefKeys.KEY_GESTURE_UP, -1));
        assertEquals(1, stored.getInt(PrefKeys.KEY_GESTURE_TWO_UP, -1));
        assertEquals(2, stored.getInt(PrefKeys.KEY_GESTURE_TWO_DOWN, -1));
        assertEquals(0, stored.getInt(PrefKeys.KEY_GESTURE_DOUBLE_CLICK, -1));

        // A second screen is opened, so the row text comes from what was stored and not from the
        // view the pick updated.
        AbsListView rows = (AbsListView) open(GestureSettingActivity.class).findViewById(R.id.gesture_list);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Nothing", ((TextView) first.findViewById(R.id.gesture_list_item_effect)).getText().toString());
    }

    @Test
    public void aBackupIsRestoredAfterAChangeTheDefaultLayoutComesBackAndWithNoBackupRestoreIsOff() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        List<String> original = HomeHost.titles(home.getPage(1));
        final BackupActivity backup = open(BackupActivity.class);
        assertFalse(backup.findViewById(R.id.restore_layout).isClickable());

        // Flushing first makes the backup copy the layout Home has actually stored.
        flush(home);
        backup.findViewById(R.id.backup_layout).performClick();
        // The restore row becoming clickable shows that the backup has finished.
        confirm(() -> backup.findViewById(R.id.restore_layout).isClickable());

        changeLayout(home);
        Home restored = reloadBy(backup, R.id.restore_layout, home);
        // The titles were read from a freshly started Home, so they serve as the expected result
        // for both the restore and the default layout.
        assertEquals(original, HomeHost.titles(restored.getPage(1)));

        changeLayout(restored);
        Home reset = reloadBy(backup, R.id.default_layout, restored);
        assertEquals(original, HomeHost.titles(reset.getPage(1)));
    }

    @Test
    public void aNotificationOfAChosenAppShowsAsABadge() throws Exception {
        HomeHost.installPhoneApps();
        HomeHost.install("com.example.chat", "com.example.chat.Main", "Chat", android.R.drawable.sym_action_email);
        Home home = HomeHost.start().get();

        ShowBadgeAppInfo badges = open(ShowBadgeAppInfo.class);
        ViewGroup badgeSwitch = (ViewGroup) badges.findViewById(R.id.showsnsapp_set_layout);
        // The switch's second child opens the system accessibility settings.
        badgeSwitch.getChildAt(1).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(badges).getNextStartedActivity().getAction());
        badges.findViewById(R.id.setting_badge_app).performClick();
        assertEquals(BadgeAppSettingsActivity.class.getName(), shadowOf(badges).getNextStartedActivity().getComponent().getClassName());

        BadgeAppSettingsActivity chooser = open(BadgeAppSettingsActivity.class);
        AbsListView apps = (AbsListView) chooser.findViewById(R.id.badge_app_list);
        for (int i = 0; i < apps.getCount(); i++) {
            // getItemAtPosition gives the app's title here, so the row is matched by the text
            // Chat.
            if ("Chat".equals(apps.getItemAtPosition(i))) {
                pick(apps, i);
            }
        }
        NotificationAccessibilityService service = Robolectric.setupService(NotificationAccessibilityService.class);
        // The static getInstance must hand back this very service.
        assertSame(service, NotificationAccessibilityService.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap before = HomeHost.screenshot(home, null);
        // Sends two notification events for the chosen Chat app and one for Notes, which was never
        // chosen; each event carries a Notification as its parcelable data.
        for (String packageName : new String[]{"com.example.chat", "com.example.chat", "com.example.notes"}) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setPackageName(packageName);
            event.setParcelableData(new Notification());
            service.onAccessibilityEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the chosen app gets a countBadge; Notes stays without one even though it sent a
        // notification.
        assertNotNull(home.applicationsReceiver.appsOf("com.example.chat").get(0).countBadge);
        assertNull(home.applicationsReceiver.appsOf("com.example.notes").get(0).countBadge);
        // The badged picture must hold over 100 more strongly red pixels than the one taken
        // before.
        assertTrue(redPixels(HomeHost.screenshot(home, "target/badge.png")) > redPixels(before) + 100);
    }

    @Test
    public void eachScreenOpensAndTheChargeSwitchIsKept() throws Exception {
        HomeHost.start();
        Class<?>[] screens = {EffectActivity.class, GestureSettingActivity.class, ShowBadgeAppInfo.class, BadgeAppSettingsActivity.class,
                ChargeSettingsActivity.class, BackupActivity.class, QuestionHelpActivity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked because the array holds Class<?>, and open only needs the
            // class to resolve and build the activity.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen);
            HomeHost.draw(activity.getWindow().getDecorView(), "target/settings-" + screen.getSimpleName() + ".png");
        }
        ChargeSettingsActivity charge = open(ChargeSettingsActivity.class);
        charge.findViewById(R.id.charge_locker_layout).performClick();
        // Each read passes the opposite of the expected value as its default, so only a value
        // actually written passes.
        assertTrue(PreferenceHelper.loadBoolean(charge, "conf_charge_locker_can_show", false));
        charge.findViewById(R.id.charge_locker_layout).performClick();
        assertFalse(PreferenceHelper.loadBoolean(charge, "conf_charge_locker_can_show", true));
    }

    @Test
    public void aBackupOrRestoreThatCannotCopyAFileSaysSo() throws Exception {
        final Home home = HomeHost.start().get();
        flush(home);
        // A folder where the backup keeps the launcher's database: it can be neither written nor read as a file.
        new File(Environment.getExternalStorageDirectory(), "kukool_ioslauncher/databases/" + LauncherApp.launcherMode).mkdirs();
        BackupActivity backup = open(BackupActivity.class);
        backup.findViewById(R.id.backup_layout).performClick();
        // Both failures end in a toast, so confirm waits until the latest toast shows the backup
        // error and then the restore error.
        confirm(() -> home.getString(R.string.backup_error).equals(ShadowToast.getTextOfLatestToast()));
        backup.findViewById(R.id.restore_layout).performClick();
        confirm(() -> home.getString(R.string.restore_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
