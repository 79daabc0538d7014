/*
 * Opens the launcher's preference screen the way the system opens an app's settings, follows each
 * entry into the dialogs and screens it starts, and checks what changed on Home, in the app
 * database or in files on external storage. Every test starts Home first. Rows are found by
 * preference key in the list adapter and tapped. Dialogs are read back as the latest AlertDialog,
 * and each started screen is built from the intent its opener recorded. waitFor covers steps that
 * finish later than the tap, and restarted hands back the new Home after a step that restarts it.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * The preference screen, opened as the system opens an app's settings, and the folder, app and
 * shortcut lists it starts; what each does to Home and its files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferenceScreenTest {

    /**
     * Runs only the tasks already due on the paused main looper; nothing delayed is advanced.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 500 times, 10 ms apart with the looper idled between checks, then asserts once
     * more so a timeout fails right here.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static ActivityPreference openPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        // The screen is found by resolving ACTION_APPLICATION_PREFERENCES within this package. If
        // the manifest does not declare it for that action, info is null and the test fails.
        ResolveInfo info = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName()), 0);
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setClassName(app, info.activityInfo.name);
        ActivityPreference prefs = Robolectric.buildActivity(ActivityPreference.class, intent).setup().get();
        idle();
        return prefs;
    }

    /** Taps the row of the preference with this key. */
    private static void click(ActivityPreference prefs, String key) {
        AbsListView list = prefs.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only Preference rows are compared against the key.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                tap(list, i);
                return;
            }
        }
        // An unknown key fails the test with the key as the message.
        fail(key);
    }

    private static void tap(AbsListView list, int position) {
        // The row view is made fresh from the adapter, not taken from the list, so rows that were
        // never laid out can be clicked too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The screen that from started last, built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // peek leaves the intent in the queue, so a later getNextStartedActivity on the same
        // activity still gets it, as the folder test does.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * OK is the positive button; the work its handler posts runs before this returns.
     */
    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks row which of the latest dialog's list. */
    private static void choose(int which) {
        tap(dialog().getListView(), which);
    }

    /** Types text into the latest dialog's field and presses OK. */
    private static void type(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        ok();
    }

    private static void flush(Home home) {
        home.appDatabase.getTitle("", "");
    }

    private static Home restarted(final Home old) throws Exception {
        // Waits until the old Home is finishing, then HomeHost.restarted gives the new instance.
        waitFor(() -> old.isFinishing());
        return HomeHost.restarted(old);
    }

    private static List<String> pageTitles(Home home) {
        List<String> titles = new ArrayList<String>();
        for (AppItem item : home.getAllApps(false, false)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** The cell of the item with this title in the window. */
    private static Rect cell(Home home, String title) {
        // Turns the icon's position on its page into the whole cell in window coordinates: the
        // page origin plus the icon position, less the icon's offset inside the cell, extended by
        // the cell size. Example: page at (0, 200), icon at (40, 30), offsets (20, 10) and a 180 x
        // 220 cell give Rect(20, 220, 200, 440).
        AppItem item = find(home, title);
        for (SpringBoardPage page : home.allPages()) {
            if (page.indexOf(item) >= 0) {
                Point icon = page.getIconLocation(page.indexOf(item));
                int[] at = new int[2];
                page.getLocationInWindow(at);
                CellBounds bounds = home.deviceProfile;
                int left = at[0] + icon.x - bounds.iconOffsetX;
                int top = at[1] + icon.y - bounds.iconOffsetY;
                return new Rect(left, top, left + bounds.cellWidth, top + bounds.cellHeight);
            }
        }
        // A title found on no page fails the test with that title.
        throw new AssertionError(title);
    }

    /** How many pixels of the area differ between the two pictures. */
    private static int changed(Bitmap a, Bitmap b, Rect area) {
        int count = 0;
        // The area must lie inside both pictures, since getPixel throws outside a bitmap.
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                count += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return count;
    }

    private static AppItem find(Home home, String title) {
        // Returns the first match, or null if none. The widest list, getAllApps(true, true), also
        // holds Home's own items such as the clean-memory one.
        for (AppItem item : home.getAllApps(true, true)) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void rearrangeSortsThePagesByTitleAndARestartKeepsIt() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        List<String> sorted = pageTitles(home);
        Collections.sort(sorted);
        // The installed order is not already sorted, so the rearrange has something to change.
        assertFalse(sorted.equals(pageTitles(home)));

        click(openPreferences(), "rearrange");
        // Confirms the rearrange dialog.
        ok();
        assertEquals(home.getString(R.string.message_icon_rearranged), ShadowToast.getTextOfLatestToast());
        assertEquals(sorted, pageTitles(home));
        // reload(1) restarts Home; the sorted order in the new instance shows the order was
        // stored.
        home.reload(1);
        Home again = restarted(home);
        assertEquals(sorted, pageTitles(again));
        HomeHost.screenshot(again, "target/prefs-rearranged.png");
    }

    @Test
    public void aLayoutSavedUnderANameIsListedAndRestored() throws Exception {
        HomeHost.installPhoneApps();
        final Home home = HomeHost.start().get();
        List<String> original = HomeHost.titles(home.getPage(1));
        ActivityPreference prefs = openPreferences();
        click(prefs, "restoreLayout");
        // Before any save, the aiLauncher folder on external storage cannot be read, so restore
        // only shows this toast.
        assertEquals(home.getString(R.string.message_cannot_read_dir, new File(Environment.getExternalStorageDirectory(), "aiLauncher")),
                ShadowToast.getTextOfLatestToast());

        click(prefs, "saveLayout");
        // A blank name is refused with a prompt to enter a file name.
        type(" ");
        waitFor(() -> home.getString(R.string.message_input_filename).equals(ShadowToast.getTextOfLatestToast()));
        flush(home);
        click(prefs, "saveLayout");
        type("mine");
        // The save named mine becomes aiLauncher/mine.aiLauncher; waitFor covers the save
        // finishing after the tap.
        final File saved = new File(Environment.getExternalStorageDirectory(), "aiLauncher/mine.aiLauncher");
        waitFor(() -> home.getString(R.string.backup_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.isFile());

        // The layout is then changed and persisted, so the restore has something to undo.
        home.getPage(1).removeIcon(home.getPage(1).icons.get(0));
        home.persistLayout();
        flush(home);
        click(prefs, "restoreLayout");
        // The restore dialog lists the saved files by name; choosing one restarts Home with page 1
        // as it was saved.
        assertEquals("mine.aiLauncher", dialog().getListView().getAdapter().getItem(0).toString());
        choose(0);
        assertEquals(original, HomeHost.titles(restarted(home).getPage(1)));
    }

    @Test
    public void aFolderIsEditedThenDeletedAndItsAppsGoBackToThePages() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        // The three apps are taken off page 1 first, so after the folder is deleted their icons
        // can only have come back from the folder.
        Vector<AppItem> apps = new Vector<AppItem>();
        for (String title : new String[]{"Notebook", "Places", "Tunes"}) {
            apps.add(find(home, title));
            home.getPage(1).removeIcon(apps.lastElement());
        }
        FolderItem folder = home.springBoard.createFolder(apps);
        folder.updatePreview(home.deviceProfile);
        // The folder goes first on page 1 and the layout is persisted before the preference screen
        // opens.
        home.getPage(1).icons.add(0, folder);
        home.persistLayout();
        flush(home);

        ActivityPreference prefs = openPreferences();
        click(prefs, "folders");
        ActivityFolderManagement folders = next(prefs, ActivityFolderManagement.class);
        assertEquals(1, folders.listView.getCount());
        tap(folders.listView, 0);
        AppEditActivity edit = next(folders, AppEditActivity.class);
        // Row 3 with choice 0 makes Places the folder's first child. Row 4 with choice 2 takes
        // Tunes out of the folder onto page 1 and ends the screen with result 1.
        tap(edit.listView, 3);
        choose(0);
        assertEquals("Places", folder.children.get(0).getTitle());
        tap(edit.listView, 4);
        choose(2);
        assertEquals(1, shadowOf(edit).getResultCode());
        HomeHost.settle(home);
        assertTrue(home.getPage(1).icons.contains(apps.get(2)));
        assertEquals(2, folder.getItemCount());
        // Robolectric does not pass results between screens by itself, so the edit screen's result
        // is handed to the folder list here.
        shadowOf(folders).receiveResult(shadowOf(folders).getNextStartedActivity(), 1, null);

        // A long press on the folder row asks to delete it. OK deletes it, and after the restart
        // its apps are back on the pages and no folder remains.
        folders.listView.getOnItemLongClickListener().onItemLongClick(folders.listView, null, 0, 0);
        ok();
        HomeHost.settle(home);
        home.reload(1);
        Home again = restarted(home);
        List<String> titles = pageTitles(again);
        assertTrue(titles.containsAll(List.of("Notebook", "Places", "Tunes")));
        for (AppItem item : again.getAllApps(true, false)) {
            assertFalse(item instanceof FolderItem);
        }
    }

    @Test
    public void aRenamedAppShowsOnHomeAndAnEmptyNameGivesBackItsLabel() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        ActivityPreference prefs = openPreferences();
        click(prefs, "apps");
        ActivityAppManagement manager = next(prefs, ActivityAppManagement.class);
        List<String> listed = new ArrayList<String>();
        // The management screen lists the apps sorted by title.
        for (AppItem item : manager.items) {
            listed.add(item.getTitle());
        }
        List<String> sorted = new ArrayList<String>(listed);
        Collections.sort(sorted);
        assertEquals(sorted, listed);

        Bitmap before = HomeHost.screenshot(home, null);
        // Notebook's cell is measured once, so the same area is compared after the rename and
        // again after the name is cleared.
        Rect area = cell(home, "Notebook");
        AppItem notebook = find(home, "Notebook");
        tap(manager.listView, listed.indexOf("Notebook"));
        type("Diary");
        HomeHost.settle(home);
        assertEquals("Diary", notebook.getTitle());
        Bitmap renamed = HomeHost.screenshot(home, "target/prefs-renamed.png");
        // More than 50 changed pixels show the new title was drawn.
        assertTrue(changed(before, renamed, area) > 50);

        // rename opens the same name dialog directly. An empty name gives back the app's own label
        // and redraws the cell exactly as before, with 0 pixels changed.
        manager.rename(notebook);
        type("");
        HomeHost.settle(home);
        assertEquals("Notebook", notebook.getTitle());
        assertEquals(0, changed(before, HomeHost.screenshot(home, null), area));
        home.reload(1);
        Home again = restarted(home);
        assertEquals("Notebook", find(again, "Notebook").getTitle());
        // After the restart no custom title is stored for the app, so its label comes from the app
        // itself.
        assertNull(again.appDatabase.getTitle("com.example.notes", "com.example.notes.Main"));
    }

    @Test
    public void aShortcutIsRenamedThenRemovedFromHome() throws Exception {
        Home home = HomeHost.start().get();
        ActivityPreference prefs = openPreferences();
        click(prefs, "shortcuts");
        // The shortcut list is started for a result, with mode 1.
        assertEquals(1, shadowOf(prefs).peekNextStartedActivityForResult().intent.getIntExtra("mode", 0));
        ActivityShortcutManagement shortcuts = next(prefs, ActivityShortcutManagement.class);
        LauncherItem clean = (LauncherItem) find(home, home.getString(R.string.clean_memory));
        // Home's own items: the clean-memory and weather items, and no apps.
        assertEquals(2, shortcuts.items.size());
        int index = shortcuts.items.indexOf(clean);
        assertTrue(index >= 0);

        // Choice 0 of the row's menu renames: the new title is set on the item and stored under
        // its itemId.
        tap(shortcuts.listView, index);
        choose(0);
        type("Sweep");
        assertEquals("Sweep", clean.getTitle());
        assertEquals("Sweep", home.appDatabase.getTitle(clean.itemId));

        // Choice 1 removes the item from Home and drops its stored title.
        tap(shortcuts.listView, index);
        choose(1);
        assertFalse(home.getAllApps(true, true).contains(clean));
        assertNull(home.appDatabase.getTitle(clean.itemId));
    }

    @Test
    public void shadowWallpaperResetAndExitDoTheirPartOnHome() throws Exception {
        Home home = HomeHost.start().get();
        ActivityPreference prefs = openPreferences();
        Bitmap shadowed = HomeHost.screenshot(home, null);
        Rect area = cell(home, "H5 Games");
        // hideShadow turns conf_title_shadow off. After the restart the titles are drawn without
        // their shadow, which changes more than 50 pixels of the H5 Games cell.
        click(prefs, "hideShadow");
        assertFalse(PreferenceHelper.loadBoolean(home, "conf_title_shadow", true));
        // prefs is still the screen opened before the restart, and the steps after it are checked
        // on the new Home.
        home = restarted(home);
        assertTrue(changed(shadowed, HomeHost.screenshot(home, "target/prefs-no-shadow.png"), area) > 50);

        click(prefs, "wallpaperScrolling");
        assertTrue(home.deviceProfile.wallpaperScrolling);
        // Scrolling and fixed are exclusive: turning scrolling on unchecks fixedPreference.
        assertFalse(prefs.fixedPreference.isChecked());
        click(prefs, "wallpaper");
        // Choice 1 followed by OK asks for a picture to crop: a GET_CONTENT request with crop set
        // and a square aspect of the longer screen side. A 1080 x 1920 screen, for example, asks
        // for 1920 by 1920.
        choose(1);
        ok();
        Intent pick = shadowOf(prefs).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("true", pick.getStringExtra("crop"));
        int side = Math.max(home.deviceProfile.screenWidth, home.deviceProfile.screenHeight);
        assertEquals(side, pick.getIntExtra("aspectX", 0));
        assertEquals(side, pick.getIntExtra("aspectY", 0));
        // No picker runs here. A 40 x 40 PNG is written to the crop file and an OK result is
        // delivered, after which the system wallpaper is set.
        FileOutputStream out = new FileOutputStream(prefs.getWallpaperCropFile());
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(prefs).receiveResult(pick, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Reset only asks first, through a ConfirmDialog; exit then finishes both the preference
        // screen and Home.
        click(prefs, "defaultLayout");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        click(prefs, "exit");
        assertTrue(prefs.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theWallpaperDialogOpenedAgainAndConfirmedPicksWithoutCrop() throws Exception {
        HomeHost.start();
        ActivityPreference prefs = openPreferences();
        click(prefs, "wallpaper");
        choose(1);
        // After choosing 1 and cancelling, reopening the dialog and pressing OK alone still starts
        // request code 1, but without crop.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(prefs, "wallpaper");
        ok();
        assertEquals(1, shadowOf(prefs).peekNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(prefs).peekNextStartedActivityForResult().intent.getStringExtra("crop"));
    }
}
