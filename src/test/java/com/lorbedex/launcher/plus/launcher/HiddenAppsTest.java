/*
 * Tests hidden apps end to end. Tapping the feature's icon on Home starts the pattern lock, which
 * keeps the first pattern of four or more cells in a key file. After that, only that pattern opens
 * the AppsToHidden list, and five wrong ones lock input until a countdown ends. In the list,
 * ticked apps plus OK take apps off Home across updates and restarts, Cancel changes nothing, and
 * unticking brings apps back. Helpers draw patterns by sending touch events at cell centres of the
 * LockPatternView, and idle advances the main looper so messages, dialogs and the timer move on.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.hiddenapps.AppsHiddenUnlockGestureActivity;
import com.lorbedex.launcher.plus.launcher.hiddenapps.AppsToHidden;
import com.lorbedex.launcher.plus.launcher.hiddenapps.GesturePasswordStore;
import com.lorbedex.launcher.plus.launcher.hiddenapps.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Hidden apps: the pattern lock reached from its icon on Home, the lockout, hiding and showing apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenAppsTest {
    /** Cells as row * 3 + column: an L from the top left, and another pattern of four. */
    static final int[] PATTERN = {0, 3, 6, 7};
    /**
     * The same length as PATTERN but different cells, so it fails on content alone: 2, 5, 8 run
     * down the right column and 7 ends in the middle of the bottom row.
     */
    static final int[] WRONG = {2, 5, 8, 7};

    @Before
    public void keyOfThisTest() {
        // The store's key file is kept in a static field: each test's application has its own files folder.
        ReflectionHelpers.setStaticField(GesturePasswordStore.class, "gestureFile", null);
        new GesturePasswordStore(RuntimeEnvironment.getApplication());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AppItem find(Home home, String title) {
        // Looks through all apps, with both flags true, for an exact title match. It returns null
        // when none matches, which the tests use to check that an app is hidden.
        for (AppItem item : home.getAllApps(true, true)) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    /** A tap on the Hidden apps icon of Home, and the lock screen that it asks for, started. */
    private static AppsHiddenUnlockGestureActivity openLock(Home home) {
        // Apart in time from an earlier tap, or the two would be a double tap.
        idle(1000);
        AppItem lock = find(home, "Hidden apps");
        // The icon may be in the dock or on the first page; the dock is checked first.
        SpringBoardPage page = home.dock.indexOf(lock) >= 0 ? home.dock.page : home.getPage(1);
        Point at = page.getIconLocation(page.indexOf(lock));
        long down = SystemClock.uptimeMillis();
        // Sent straight to the page, so the point is in the page's own coordinates as
        // getIconLocation gives them, 5 pixels inside the icon's corner. A down and up 50 ms apart
        // make a plain tap.
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x + 5, at.y + 5, 0));
        // Runs what the tap posted, so the start request is recorded before it is read.
        idle(0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(home, AppsHiddenUnlockGestureActivity.class), started.getComponent());
        AppsHiddenUnlockGestureActivity activity = Robolectric.buildActivity(AppsHiddenUnlockGestureActivity.class, started).setup().get();
        idle(0);
        return activity;
    }

    /** A finger dragged over the given cells of the pattern view, then lifted. */
    private static void draw(Activity lock, int... cells) {
        LockPatternView view = lock.findViewById(R.id.lock_pattern);
        // The side of one cell: the smaller of the padded width and height, divided by three. With
        // 300 by 330 pixels inside the padding, a cell is 100.
        float size = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // A cell index maps to a centre through column cell % 3 and row cell / 3. With cells
            // of 100 and no padding, cell 7 gives x 150 and y 250.
            float x = view.getPaddingLeft() + size * (cells[i] % 3) + size / 2;
            float y = view.getPaddingTop() + size * (cells[i] / 3) + size / 2;
            // The first cell is the down and the rest are moves 20 ms apart, all sharing one down
            // time, so together they form a single stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift is timed 20 ms after the last move and ends the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String message(Activity lock) {
        return ((TextView) lock.findViewById(R.id.unlock_message)).getText().toString();
    }

    /** The list that the right pattern opens: its dialog, started with Home running. */
    private static AlertDialog openList(Activity lock) {
        Intent started = shadowOf(lock).getNextStartedActivity();
        assertEquals(new ComponentName(lock, AppsToHidden.class), started.getComponent());
        // The right pattern both starts the list and finishes the lock.
        assertTrue(lock.isFinishing());
        // The list activity is set up from the started intent; its list is the alert dialog it
        // shows, taken below as the latest one.
        Robolectric.buildActivity(AppsToHidden.class, started).setup();
        idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The list's row of an app: its check box, after a tap when tap is set. */
    private static CheckBox row(AlertDialog dialog, String title, boolean tap) {
        ListView list = dialog.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are AppItems matched by title. Null comes back when no row has
            // the title.
            if (title.equals(((AppItem) list.getAdapter().getItem(i)).getTitle())) {
                if (tap) {
                    list.performItemClick(null, i, i);
                }
                // The check box is read from a row the adapter builds anew, so it shows the
                // adapter's state rather than a view that was clicked, since a null view was
                // passed to the click.
                View view = list.getAdapter().getView(i, null, list);
                return view.findViewById(R.id.hidden_app_check);
            }
        }
        return null;
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        idle(0);
        // Home is reached through LauncherApp's instance and settled, so its pages reflect what
        // the button did.
        HomeHost.settle(LauncherApp.getInstance().getHome());
    }

    /**
     * A three-cell pattern is refused and nothing is kept. The first valid pattern is written as a
     * 20-byte key and opens the list straight away. On the next visit, a wrong pattern shows the
     * tries left in red, a short one is refused again, and the kept pattern still opens the list.
     */
    @Test
    public void theFirstPatternIsKeptThenOnlyItUnlocksAndAWrongOneCountsTheTriesDown() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        AppsHiddenUnlockGestureActivity lock = openLock(home);
        assertEquals("Draw a new pattern of at least 4 dots", message(lock));

        draw(lock, 0, 1, 2);
        assertEquals("Connect at least 4 dots", message(lock));
        assertFalse(GesturePasswordStore.isPatternSet());
        assertNull(shadowOf(lock).getNextStartedActivity());

        idle(2000);
        draw(lock, PATTERN);
        File key = new File(lock.getFilesDir(), "gesture.key");
        assertEquals(20, key.length());
        openList(lock);

        lock = openLock(home);
        assertEquals("Draw your pattern to unlock", message(lock));
        // WRONG has four cells, so it is judged against the kept pattern rather than refused as
        // too short.
        draw(lock, WRONG);
        assertEquals("Wrong pattern, 4 tries left", message(lock));
        assertEquals(Color.RED, ((TextView) lock.findViewById(R.id.unlock_message)).getCurrentTextColor());
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(lock, 0, 1);
        assertEquals("Connect at least 4 dots", message(lock));
        draw(lock, PATTERN);
        openList(lock);
    }

    @Test
    public void fiveWrongPatternsLockInputUntilTheTimerEnds() throws Exception {
        // The same cells as PATTERN, given as cells rather than indexes and saved before Home
        // starts, so this test begins with a pattern already set.
        List<LockPatternView.Cell> pattern = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
                LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
        GesturePasswordStore.savePattern(pattern);
        HomeHost.installPhoneApps();
        AppsHiddenUnlockGestureActivity lock = openLock(HomeHost.start().get());
        // Counting i down from 4 to 0 matches the five messages: the fifth wrong pattern reads "0
        // tries left" and brings the lockout.
        for (int i = 4; i >= 0; i--) {
            draw(lock, WRONG);
            assertEquals("Wrong pattern, " + i + " tries left", message(lock));
            idle(2000);
        }
        assertEquals("Too many wrong patterns", ShadowToast.getTextOfLatestToast());
        // Read 2000 ms after the fifth wrong pattern, when the countdown shows 29 s; during the
        // lockout, even the right pattern starts nothing.
        assertEquals("Too many wrong patterns, try again in 29 s", message(lock));
        draw(lock, PATTERN);
        assertNull(shadowOf(lock).getNextStartedActivity());

        idle(20000);
        // After 20 s more the countdown shows 9 s, 20 less than before. Another 11 s take it past
        // its end, and the prompt returns in white.
        assertEquals("Too many wrong patterns, try again in 9 s", message(lock));
        idle(11000);
        assertEquals("Draw your pattern to unlock", message(lock));
        assertEquals(Color.WHITE, ((TextView) lock.findViewById(R.id.unlock_message)).getCurrentTextColor());
        draw(lock, PATTERN);
        openList(lock);
    }

    /**
     * The lock's own entry never appears in the list, and a tap ticks a row at once. Cancel leaves
     * Phone on Home and unticked the next time. OK with Phone and Notebook ticked removes exactly
     * those two, and neither a change broadcast nor a restart brings Phone back. A package added
     * while the list is open shows up unticked, earlier ticks are remembered, and unticking
     * Notebook returns it.
     */
    @Test
    public void checkedAppsLeaveHomeForGoodAndComeBackWhenUnchecked() throws Exception {
        HomeHost.installPhoneApps();
        ActivityController<Home> first = HomeHost.start();
        Home home = first.get();
        int count = home.getAllApps(true, true).size();
        AppsHiddenUnlockGestureActivity lock = openLock(home);
        draw(lock, PATTERN);
        AlertDialog list = openList(lock);
        assertNull(row(list, "Hidden apps", false));
        assertFalse(row(list, "Phone", false).isChecked());
        assertTrue(row(list, "Phone", true).isChecked());
        assertTrue(row(list, "Notebook", true).isChecked());
        idle(0);
        // Writes the open list's window to a picture under target; nothing in the test reads it
        // back.
        HomeHost.draw(list.getWindow().getDecorView(), "target/hiddenapps-list.png");

        // Cancel changes nothing; OK hides the checked apps from the dock and the pages.
        press(list, AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(find(home, "Phone"));
        lock = openLock(home);
        draw(lock, PATTERN);
        list = openList(lock);
        // The earlier ticks were not kept, because that list was cancelled.
        assertFalse(row(list, "Phone", false).isChecked());
        row(list, "Phone", true);
        row(list, "Notebook", true);
        press(list, AlertDialog.BUTTON_POSITIVE);
        assertNull(find(home, "Phone"));
        assertNull(find(home, "Notebook"));
        // Exactly two fewer apps than at the start, so nothing else went with them.
        assertEquals(count - 2, home.getAllApps(true, true).size());
        HomeHost.screenshot(home, "target/hiddenapps-home.png");

        // An update of a hidden app leaves it hidden, and so does a restart.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.android.dialer")));
        HomeHost.settle(home);
        assertNull(find(home, "Phone"));
        first.pause().stop().destroy();
        home = HomeHost.start().get();
        assertNull(find(home, "Phone"));
        assertNull(find(home, "Notebook"));

        // A package that comes while the list is open is listed; unchecking shows an app again.
        lock = openLock(home);
        draw(lock, PATTERN);
        list = openList(lock);
        HomeHost.install("com.example.radio", "com.example.radio.Main", "Radio", android.R.drawable.ic_media_play);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
        // Lets the open list take in the added-package broadcast before its rows are read.
        idle(0);
        assertFalse(row(list, "Radio", false).isChecked());
        assertTrue(row(list, "Phone", false).isChecked());
        // A tap on a ticked row unticks it.
        assertFalse(row(list, "Notebook", true).isChecked());
        press(list, AlertDialog.BUTTON_POSITIVE);
        assertNotNull(find(home, "Notebook"));
        assertNull(find(home, "Phone"));
    }
}
