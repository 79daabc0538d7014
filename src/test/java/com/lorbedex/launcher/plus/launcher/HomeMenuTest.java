/*
 * Robolectric tests for Home's menu dialog, which the menu key and an upward swipe on the pages
 * both open. pressMenu and pick drive the dialog as a user would, through key events and grid item
 * clicks. Each idles the main looper afterwards, so dialogs and started activities are recorded.
 * The test also draws the open menu over a screenshot of Home to a PNG for a visual check.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity;
import com.lorbedex.launcher.plus.launcher.activity.SettingsActivity4Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Home's menu: the menu key and a push up on the pages open it, its items open their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMenuTest {

    private static WorkspaceMenuDialog pressMenu(Home home) {
        // A down and an up are both sent, as in a real key press. Idling then lets the dialog show
        // before it is looked up.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the dialog shown most recently. The assertion fails if the key opened nothing or
        // some other dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof WorkspaceMenuDialog && menu.isShowing());
        return (WorkspaceMenuDialog) menu;
    }

    /** Taps item position of the menu's grid and returns the screen it started. */
    private static Intent pick(Home home, Dialog menu, int position) {
        GridView grid = (GridView) menu.findViewById(R.id.menu_gridview);
        // performItemClick needs the child view at position, so the grid must already have laid
        // that item out. The id passed is the position itself.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking an item always closes the menu before its screen starts.
        assertFalse(menu.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theMenuKeyShowsTheMenuWhoseItemsOpenTheLauncherSettingsAndTheWallpaperChooser() throws Exception {
        // Marks an update as pending, so the settings item shows its red dot.
        PreferenceHelper.savePrefBoolean(RuntimeEnvironment.getApplication(), "conf_has_update", true);
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        WorkspaceMenuDialog menu = pressMenu(home);
        GridView grid = (GridView) menu.findViewById(R.id.menu_gridview);
        // Six items. The checks below rely on their order: 0 is the wallpaper chooser, 2 is themes
        // and 5 is settings.
        assertEquals(6, grid.getChildCount());
        // The red dots: an update on the settings item, the themes not yet seen on the theme item.
        assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.item_prompt).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_prompt).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.item_prompt).getVisibility());
        // The picture shows the items after their fade-in, which a draw outside the host's frames never ends.
        grid.setLayoutAnimation(null);
        View panel = menu.getWindow().getDecorView();
        Bitmap screen = HomeHost.screenshot(home, null);
        Canvas canvas = new Canvas(screen);
        // The panel is drawn at the bottom of the picture by moving the canvas down by screen
        // height minus panel height. For example, 1920 − 600 puts its top at 1320.
        canvas.translate(0, screen.getHeight() - panel.getHeight());
        panel.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent settings = pick(home, menu, 5);
        assertEquals(SettingsActivity4Launcher.class.getName(), settings.getComponent().getClassName());
        // This extra tells the settings screen it was opened from the menu.
        assertEquals("from_menu", settings.getStringExtra("go_ms_from"));

        // A push up on the pages shows it too; Back closes it.
        View pages = home.searchPager;
        long down = SystemClock.uptimeMillis();
        float x = pages.getWidth() / 2f;
        // A swipe from y 300 to y 100 over 100 ms, 200 px upward, at the horizontal centre of the
        // pages.
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pushed = ShadowDialog.getLatestDialog();
        // The swipe must show a new dialog, not leave the earlier menu on screen.
        assertTrue(pushed != menu && pushed.isShowing());
        // Back is sent to the dialog itself, which closes it.
        pushed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(pushed.isShowing());

        // The menu is opened again because pick closed it. Item 0 opens the wallpaper chooser,
        // marked by its extra as coming from the menu.
        Intent chooser = pick(home, pressMenu(home), 0);
        assertEquals(ChooserForWpActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("val_from_menu", chooser.getStringExtra("key_start_choose_wp_from"));
    }
}
