/*
 * Robolectric tests for how Home reacts to outside events: shortcut install broadcasts,
 * recommendation broadcasts, unread counts in content providers, theme changes, a first start
 * after an older launcher, and mobile data changes. Each test prepares the device state first
 * (apps, providers, preferences, packages) and starts Home through HomeHost. It then sends the
 * broadcast or change notice, lets HomeHost.settle drain the work, and looks up items by title.
 * Visual checks take a screenshot of Home and count strongly red, green or blue pixels in an
 * item's cell.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.ListView;

import com.lorbedex.launcher.plus.launcher.customitem.RecommendCustomItem;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.themestore.ThemeStoreTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** Home's receivers and periodic work, driven as other apps, the providers and the theme store drive them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeReceiversTest {
    /**
     * Robolectric gives each test a fresh application, so this field refers to the current test's
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The host's provider: it holds rows unread, as the call log, the messages or Gmail's labels would. */
    public static class CountProvider extends ContentProvider {
        /**
         * Set through the instance that setupContentProvider returns. One class serves several
         * authorities, each instance with its own count.
         */
        int rows;

        public boolean onCreate() {
            return true;
        }

        /**
         * The answer depends only on the projection width; URI and selection are ignored. Two
         * columns give one row of a fixed label name and the count. One column gives one row per
         * unread item, so rows = 3 returns three rows.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection.length == 2) {
                cursor.addRow(new Object[]{"^i", rows});
            }
            for (int i = 0; projection.length == 1 && i < rows; i++) {
                cursor.addRow(new Object[]{i});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Searches all apps with both flags set. It returns null when no item has the title, which the
     * absence checks rely on.
     */
    static AppItem item(Home home, String title) {
        for (AppItem item : home.getAllApps(true, true)) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    private static Bitmap solid(int colour) {
        // A 96 × 96 bitmap of one colour, used as an icon so its colour can be counted on screen.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** How many pixels of the item's cell on the screen are the colour's hue (red, green or blue). */
    private static int pixels(Home home, AppItem item, Bitmap screen, int channel) {
        // Returns -1 when no page holds the item.
        for (SpringBoardPage page : home.allPages()) {
            int index = page.indexOf(item);
            if (index >= 0) {
                Point icon = page.getIconLocation(index);
                int[] at = new int[2];
                // The page's offset in the window is added, because the screenshot covers the
                // whole window while icon positions are relative to the page.
                page.getLocationInWindow(at);
                int count = 0;
                CellBounds bounds = home.deviceProfile;
                // Scans from a quarter of an icon left of and above the cell, to a quarter past
                // its right edge, and down to the icon's bottom. With a 96 px icon, x runs from
                // −24 to 119 and y from −24 to 95.
                for (int x = -bounds.iconWidth / 4; x < bounds.iconWidth * 5 / 4; x++) {
                    for (int y = -bounds.iconHeight / 4; y < bounds.iconHeight; y++) {
                        int pixel = screen.getPixel(at[0] + icon.x + x, at[1] + icon.y + y);
                        int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                        // A pixel counts when the chosen channel (0 red, 1 green, 2 blue) is above
                        // 180 and the other two are below 90. For example, (200, 40, 60) counts
                        // for red but not (200, 100, 60).
                        count += rgb[channel] > 180 && rgb[(channel + 1) % 3] < 90 && rgb[(channel + 2) % 3] < 90 ? 1 : 0;
                    }
                }
                return count;
            }
        }
        return -1;
    }

    @Test
    public void anInstalledShortcutShowsLaunchesAndStaysOnlyWhenAppsMayAddShortcuts() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/notes"));
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "Web notes")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, page).putExtra(Intent.EXTRA_SHORTCUT_ICON, solid(Color.GREEN));
        // Sent before the setting is turned on, so Home must ignore it.
        context.sendBroadcast(install);
        HomeHost.settle(home);
        assertNull(item(home, "Web notes"));

        // The preference screen's row lets apps add shortcuts.
        ListView rows = Robolectric.buildActivity(ActivityPreference.class).setup().get().getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Preference && "allowShortcut".equals(((Preference) rows.getItemAtPosition(i)).getKey())) {
                // Clicking a checkbox row toggles it, and only the row with key allowShortcut is
                // clicked.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        context.sendBroadcast(install);
        HomeHost.settle(home);
        assertEquals("Web notes was added to Home", ShadowToast.getTextOfLatestToast());
        AppItem shortcut = item(home, "Web notes");
        // getPageCount is passed as the target page. Settling lets the scroll finish before the
        // screenshot.
        home.scrollToPage(home.getPageCount(), null);
        HomeHost.settle(home);
        Bitmap screen = HomeHost.screenshot(home, "target/shortcut.png");
        // More than half the icon area in green shows the broadcast's icon drawn in the cell.
        assertTrue(pixels(home, shortcut, screen, 1) > home.deviceProfile.iconWidth * home.deviceProfile.iconHeight / 2);
        HomeItemsTest.tap(home, shortcut);
        // The tap starts the shortcut's own intent, and the page URI comes through unchanged.
        assertEquals(page.getData(), shadowOf(home).getNextStartedActivity().getData());

        // reload makes Home start a new Home, and restarted builds it from that intent. Finding
        // the shortcut there shows it was saved, not just held in memory.
        home.reload(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(item(HomeHost.restarted(home), "Web notes"));
    }

    @Test
    public void recommendBroadcastsPutTheShuffleEntryOnceAndARecommendItemOnHome() throws Exception {
        Home home = HomeHost.start().get();
        Intent update = new Intent("com.lorbedex.launcher.iosapp.recommend_list_update");
        // The list update is sent before and after the add, yet only one shuffle entry may result.
        context.sendBroadcast(update);
        context.sendBroadcast(new Intent("com.lorbedex.launcher.ioslauncher.ACTION_ADD_RECOMMEND_APP").putExtra("gamename", "Puzzle")
                .putExtra("packagename", "com.example.puzzle").putExtra("downloadUrl", "http://127.0.0.1:9/puzzle.apk")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, solid(Color.BLUE)));
        HomeHost.settle(home);
        context.sendBroadcast(update);
        HomeHost.settle(home);
        int shuffles = 0;
        for (AppItem item : home.getAllApps(true, true)) {
            shuffles += "Shuffle".equals(item.getTitle()) ? 1 : 0;
        }
        assertEquals(1, shuffles);
        RecommendCustomItem puzzle = (RecommendCustomItem) item(home, "Puzzle");
        // A recommend item holds a download receiver for its package.
        assertNotNull(puzzle.downloadReceiver);
        Bitmap icon = puzzle.iconBitmap;
        // A pure blue centre pixel shows the icon is the broadcast's bitmap.
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void countsInTheProvidersShowOnTheirIconsAsTheBadgeSettingsAllow() throws Exception {
        HomeHost.installPhoneApps();
        HomeHost.install("com.google.android.gm", "com.google.android.gm.ConversationListActivity", "Gmail", android.R.drawable.ic_dialog_email);
        // The call log provider holds 3 unread rows and the mail provider 5. Messages starts at 0
        // and changes later.
        Robolectric.setupContentProvider(CountProvider.class, CallLog.AUTHORITY).rows = 3;
        CountProvider messages = Robolectric.setupContentProvider(CountProvider.class, "sms");
        Robolectric.setupContentProvider(CountProvider.class, "com.google.android.gm").rows = 5;
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        // Only the dialer and mail packages are chosen for badges, so Messages has none at first.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("key_badge_apps", Set.of("com.android.dialer", "com.google.android.gm")).commit();
        Home home = HomeHost.start().get();
        // Both chosen apps have badges right after the start, taken from their providers.
        assertNotNull(item(home, "Phone").countBadge);
        assertNotNull(item(home, "Gmail").countBadge);

        // A new message: Messages has no badge in the settings, so it shows none until it is chosen.
        messages.rows = 2;
        // A change notice on the inbox URI makes Home count again. The count is stored even though
        // Messages shows no badge.
        context.getContentResolver().notifyChange(Telephony.Sms.Inbox.CONTENT_URI, null);
        HomeHost.settle(home);
        assertEquals(2, home.iconUpdates.messageBadgeCount);
        // Red pixels in the Messages cell before it is chosen serve as the baseline.
        int before = pixels(home, item(home, "Messages"), HomeHost.screenshot(home, null), 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("key_badge_apps", Set.of("com.android.dialer", "com.android.mms")).commit();
        messages.rows = 4;
        context.getContentResolver().notifyChange(Telephony.Sms.Inbox.CONTENT_URI, null);
        HomeHost.settle(home);
        Bitmap screen = HomeHost.screenshot(home, "target/badge-counts.png");
        // After Messages is chosen and its count rises to 4, more than 100 extra red pixels show
        // the badge drawn.
        assertTrue(pixels(home, item(home, "Messages"), screen, 0) > before + 100);
    }

    @Test
    public void theThemeChangeRedrawsTheIconsInTheNewTheme() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        int area = home.deviceProfile.iconWidth * home.deviceProfile.iconHeight;
        // Before the theme change, less than a quarter of the Phone cell is strongly blue.
        assertTrue(pixels(home, item(home, "Phone"), HomeHost.screenshot(home, null), 2) < area / 4);

        // A theme package whose phone icon is blue, as the theme store applies it.
        String theme = "com.op.kukool.launchertheme.azure";
        // A blue 96 px square shape named phone, placed under the theme's drawable folder.
        File res = new File("target/" + theme + "/res/drawable/phone.xml");
        res.getParentFile().mkdirs();
        Files.writeString(res.toPath(), "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\"><solid android:color=\"#ff0000d0\"/>"
                + "<size android:width=\"96px\" android:height=\"96px\"/></shape>");
        ThemeStoreTest.installTheme(RuntimeEnvironment.getApplication(), theme, res.getParentFile().getParent());
        // Sent only to the launcher's own package, carrying the theme package name.
        context.sendBroadcast(new Intent("com_kukool_action_themecenter_themechange_launcher").setPackage(context.getPackageName())
                .putExtra("key_change_theme_pkg_name", theme));
        // The theme is also recorded as the one being applied, before the broadcast is handled.
        PreferenceHelper.savePrefString(context, "applying_now", theme);
        shadowOf(Looper.getMainLooper()).idle();

        // Home restarts itself for the theme, and restarted builds and settles the new Home.
        Home themed = HomeHost.restarted(home);
        Bitmap screen = HomeHost.screenshot(themed, "target/theme-change.png");
        // More than half the Phone cell is now blue, drawn from the theme's phone.xml.
        assertTrue(pixels(themed, item(themed, "Phone"), screen, 2) > area / 2);

        // A new process starts with the applied theme, and icons made anew come from it.
        themed.finish();
        // Cached icon files are deleted and the theme context is pointed back at the app before
        // onCreate runs again. Icons must therefore be made anew from the applied theme.
        IconCreator.clearIconFiles();
        ThemeManager.getInstance().themeResources.themeContext = context;
        ((LauncherApp) context).onCreate();
        Home started = HomeHost.start().get();
        assertTrue(pixels(started, item(started, "Phone"), HomeHost.screenshot(started, null), 2) > area / 2);
    }

    @Test
    public void theFirstStartImportsTheOldLaunchersLayoutAndStartsTheNotificationThenLoads() throws Exception {
        HomeHost.installPhoneApps();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.one.appx.launcher";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // A temporary data directory gives the old launcher's database and preferences somewhere
        // to live.
        info.applicationInfo.dataDir = Files.createTempDirectory("old-launcher").toString();
        shadowOf(context.getPackageManager()).installPackage(info);
        // A context for the old launcher's package lets the test write preferences and a database
        // as that app.
        Context old = context.createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY);
        PreferenceManager.getDefaultSharedPreferences(old).edit().putBoolean("conf_notification_toggle", true).commit();
        AppDatabase oldLayout = new AppDatabase(old);
        ContentValues notes = new ContentValues();
        notes.put("package", "com.example.notes");
        notes.put("activity", "com.example.notes.Main");
        notes.put("position", 0);
        // The old layout holds one app, Notebook's activity, at position 0.
        oldLayout.db.insert("applications", null, notes);
        oldLayout.close();

        // Built directly rather than through HomeHost, so nothing marks the intro as shown first.
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Waits up to 500 rounds of 10 ms for loadTask to be set, because settle calls get on it
        // at once.
        for (int i = 0; i < 500 && home.loadTask == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        HomeHost.settle(home);
        // The imported app is placed first in the dock.
        assertEquals("Notebook", home.dock.page.icons.get(0).getTitle());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        // The notification service is started with the control value, matching the old launcher's
        // preference that was on.
        assertEquals("startNotification", service.getStringExtra("control"));
    }

    @Test
    public void theMobileDataSettingTellsTheNotificationTile() throws Exception {
        // Only the service is created here, with no Home.
        Robolectric.buildService(BackgroundService.class).create();
        Settings.Global.putInt(context.getContentResolver(), "mobile_data", 1);
        // Idling delivers the settings change to the service's observer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.lorbedex.launcher.notify.data.state".equals(intent.getAction())));
    }

    @Test
    public void theRecommendListUpdatePutsNothingOnHomeWithRecommendationsOff() throws Exception {
        Home home = HomeHost.start().get();
        // Turned off after Home has started, so only the broadcast path is checked.
        PreferenceHelper.savePrefBoolean(context, "show_recommend_and_shuffle", false);
        context.sendBroadcast(new Intent("com.lorbedex.launcher.iosapp.recommend_list_update"));
        HomeHost.settle(home);
        assertNull(item(home, "Shuffle"));
    }

    @Test
    public void aShortcutBroadcastWithoutItsIntentOrWithAMissingIconResourceIsIgnored() throws Exception {
        Home home = HomeHost.start().get();
        // Shortcuts are allowed, so both broadcasts fail because of their content, not the
        // setting.
        home.prefs.edit().putBoolean("allowShortcut", true).commit();
        Intent.ShortcutIconResource missing = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        // The resource name points at a drawable that does not exist.
        missing.resourceName = context.getPackageName() + ":drawable/no_such_icon";
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "No intent")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, solid(Color.GREEN)));
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "No icon")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, missing));
        HomeHost.settle(home);
        // Neither broadcast adds an item.
        assertNull(item(home, "No intent"));
        assertNull(item(home, "No icon"));
    }
}
