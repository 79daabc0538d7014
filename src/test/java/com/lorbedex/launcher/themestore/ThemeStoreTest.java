/*
 * Runs the theme store's activities in Robolectric against a JDK HttpServer that serves, by
 * request path, whatever bytes the served map holds, and answers 404 otherwise. Theme packages are
 * compiled by aapt into apks under target and installed in the shadow package manager with a
 * launcher activity, so the store finds them as installed themes with real resources. Tests poll
 * the main looper with idleUntil while the store's threads and the server work. They check the
 * grids, the previews, apply and uninstall, pro locking, the cached list when the server is gone,
 * and Home's new-theme notification. The server starts before each test and stops after it.
 */
package com.lorbedex.launcher.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.themestore.activity.FeaturedPreviewActivity;
import com.lorbedex.launcher.themestore.activity.LocalPreviewActivity;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.bean.ThemeLoader;
import com.lorbedex.launcher.themestore.refresh.PullToRefreshGridView;
import com.sun.net.httpserver.HttpServer;
import com.viewpagerindicator.TabPageIndicator;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The store against a theme server on this machine, with theme packages built by aapt from
 * src/test/theme and installed in the host's package manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreTest {
    static final String RED = "com.op.kukool.launchertheme.red";
    static final String BLUE = "com.op.kukool.launchertheme.blue";
    static final String GOLD = "com.op.kukool.launchertheme.gold";

    /**
     * Server threads read this map while tests change it during a test; a changed entry is served
     * on the next request.
     */
    final Map<String, byte[]> served = new HashMap<String, byte[]>();
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port on each start; base ends with a slash, so names such as
        // thumb.png append directly.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // base is saved under theme_server before any store activity opens, so the store is
        // pointed at this server.
        PreferenceHelper.savePrefString(app, "theme_server", base);
        served.put("/thumb.png", png(Color.rgb(0x00, 0x96, 0x88)));
        // Featured lists all three themes and hot lists two; Gold is the pro one in both.
        served.put("/featured", list(theme("Red", RED, false), theme("Blue", BLUE, false), theme("Gold", GOLD, true)));
        served.put("/hot", list(theme("Gold", GOLD, true), theme("Blue", BLUE, false)));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String theme(String name, String pkg, boolean pro) {
        // Builds one theme's JSON by concatenation. is_pro is the string true or false, and both
        // preview images are the same thumbnail.
        return "{\"name\":\"" + name + "\",\"package_name\":\"" + pkg + "\",\"version\":\"1\",\"is_pro\":\"" + pro
                + "\",\"download_url\":\"market://details?id=" + pkg + "\",\"thumbnail_url\":\"" + base + "thumb.png\","
                + "\"images\":[\"" + base + "thumb.png\",\"" + base + "thumb.png\"],\"description\":\"\",\"size\":\"1 MB\"}";
    }

    static byte[] list(String... themes) {
        // Joins the entries into a JSON array; no entries give [].
        return ("[" + String.join(",", themes) + "]").getBytes();
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Installs a theme package: its resources (src/test/theme/res, by aapt) and a launcher activity. */
    public static void installTheme(String pkg) throws Exception {
        // Uses the shared theme resources under src/test/theme/res.
        installTheme(RuntimeEnvironment.getApplication(), pkg, "src/test/theme/res");
    }

    /** Installs a theme package made by aapt from the resources in res, with a launcher activity. */
    public static void installTheme(Application app, String pkg, String res) throws Exception {
        // Each package gets its own manifest and apk under target, so several themes can be
        // installed in one run.
        File apk = new File("target/" + pkg + ".apk");
        File manifest = new File("target/" + pkg + "/AndroidManifest.xml");
        manifest.getParentFile().mkdirs();
        Files.writeString(manifest.toPath(), "<manifest package=\"" + pkg + "\"/>");
        // aapt links res against framework resources at a fixed host path, and -f overwrites an
        // older apk; a nonzero exit fails the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S", res,
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        // Only the package name and apk paths are set, so labels such as Crimson must come from
        // the apk's resources.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Both source dirs point at the built apk, which is where the package's resources are read
        // from.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The MAIN and LAUNCHER filter makes the package appear in queries for launcher
        // activities.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper, letting the store's threads and the server work, until done. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // This works like waitFor in the recommend tests, but each round advances the looper clock
        // by 20 ms against a 10 ms sleep, for up to 1000 rounds.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static GridView grid(Activity activity, int id) {
        // The id names the pull-to-refresh wrapper, and the GridView inside it holds the adapter.
        return ((PullToRefreshGridView) activity.findViewById(id)).getRefreshableView();
    }

    static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((Theme) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Whether the first child of the view group shows an image in that view. */
    static boolean shows(android.view.ViewGroup group, int id) {
        // At least one child is required, so a grid or pager that has not been laid out yet counts
        // as not showing.
        return group.getChildCount() > 0 && ((ImageView) group.getChildAt(0).findViewById(id)).getDrawable() != null;
    }

    /**
     * Draws the decor view as it is currently laid out into a PNG at path; nothing compares the
     * image.
     */
    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    ActivityController<ThemeActivity> openStore() {
        // setup takes the store through create, start and resume, and the store starts loading
        // within that call.
        return Robolectric.buildActivity(ThemeActivity.class).setup();
    }

    @Test
    public void storeShowsTheServersThemesWithoutTheInstalledOnes() throws Exception {
        installTheme(RED);
        ThemeActivity store = openStore().get();
        TabPageIndicator tabs = (TabPageIndicator) store.findViewById(R.id.indicator);
        // The indicator's first child holds one tab view per page, which makes three here.
        assertEquals(3, ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());
        GridView featured = grid(store, R.id.featured_gridview);
        GridView hot = grid(store, R.id.service_gridview);
        // Red is installed, and this build hides pro themes (Gold).
        idleUntil(() -> titles(featured).size() == 1 && titles(hot).size() == 1 && shows(featured, R.id.thumbnail));
        assertEquals(List.of("Blue"), titles(featured));
        assertEquals(List.of("Blue"), titles(hot));
        assertEquals(2, store.getSharedPreferences("ThemePreferences", 0).getInt("ThemeSize", 0));
        screenshot(store, "target/themestore-featured.png");
        ((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling for a second after the switch to page 1 lets the hot page settle before its
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(store, "target/themestore-hot.png");

        // A theme that gets installed leaves the list.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + BLUE)));
        // After the ADDED broadcast both lists drop Blue, even though Blue was never put in the
        // package manager in this test.
        idleUntil(() -> titles(featured).isEmpty() && titles(hot).isEmpty());
    }

    @Test
    public void cachedListIsShownWhenTheServerIsDownAndRetryAndPullReload() throws Exception {
        // Without a /hot entry the hot list gets a 404 on the first run, so it is never cached.
        served.remove("/hot");
        ActivityController<ThemeActivity> first = openStore();
        // The wait also requires the featured list cached in ThemePreferences, so the second store
        // has a cache to fall back on.
        idleUntil(() -> titles(grid(first.get(), R.id.featured_gridview)).size() == 2
                && app.getSharedPreferences("ThemePreferences", 0).getString("featured_themeslist_", null) != null);
        first.pause().stop().destroy();
        // Featured now serves an empty list, so two titles after the stop can only come from the
        // cache.
        served.put("/featured", "[]".getBytes());
        // With the server stopped, the second store's requests fail.
        server.stop(0);

        ThemeActivity store = openStore().get();
        GridView featured = grid(store, R.id.featured_gridview);
        idleUntil(() -> titles(featured).size() == 2);
        // Hot was never served, so with no server and no cache it shows the empty view.
        View empty = ((View) grid(store, R.id.service_gridview).getParent().getParent()).findViewById(R.id.empty_view);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        // startServer saves the new port and refills both featured and hot with the full lists, so
        // featured is set back to empty right after.
        startServer();
        served.put("/featured", "[]".getBytes());
        // A tap on the empty view retries hot. The server now sends Gold and Blue, and only Blue
        // is shown.
        empty.performClick();
        idleUntil(() -> grid(store, R.id.service_gridview).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Blue"), titles(grid(store, R.id.service_gridview)));

        // Pulling the featured grid down reloads it: the server's list is empty now.
        PullToRefreshGridView pull = (PullToRefreshGridView) store.findViewById(R.id.featured_gridview);
        // A drag starting at y 10 and moving down in 50 px steps past the grid's height, with an
        // up event 2 s after the down, counts as a pull.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= pull.getHeight(); y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, pull.getHeight(), 0));
        View featuredState = ((View) pull.getParent()).findViewById(R.id.empty_view);
        idleUntil(() -> featuredState.getVisibility() == View.VISIBLE);
        // The empty reply shows the service_null message in the featured state view.
        assertEquals(store.getString(R.string.service_null),
                ((TextView) featuredState.findViewById(R.id.net_state)).getText().toString());
    }

    /**
     * Builds the online preview from a minimal Theme: package, pro flag, market url and two
     * preview urls.
     */
    ActivityController<FeaturedPreviewActivity> preview(String pkg, boolean pro) {
        Theme theme = new Theme();
        theme.setThemePkgName(pkg);
        theme.setPro(pro);
        theme.setDownloadUrl("market://details?id=" + pkg);
        theme.setThemePreviews(new String[]{base + "thumb.png", base + "thumb.png"});
        // The Theme is passed as an intent extra, so it must be Parcelable or Serializable.
        Intent intent = new Intent(app, FeaturedPreviewActivity.class).putExtra("theme", theme);
        return Robolectric.buildActivity(FeaturedPreviewActivity.class, intent).setup();
    }

    @Test
    public void onlinePreviewDownloadsAFreeThemeAndAProThemeStaysLocked() throws Exception {
        FeaturedPreviewActivity free = preview(BLUE, false).get();
        ViewPager pager = (ViewPager) free.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        idleUntil(() -> shows(pager, R.id.preview));
        free.findViewById(R.id.download).performClick();
        // The download of a free theme opens its market url and finishes the preview.
        Intent view = shadowOf(free).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=" + BLUE), view.getData());
        assertTrue(free.isFinishing());

        FeaturedPreviewActivity pro = preview(GOLD, true).get();
        pro.findViewById(R.id.download).performClick();
        // A pro theme opens ProUpgradeActivity instead, exactly one activity, and the preview
        // stays open.
        Intent started = shadowOf(pro).getNextStartedActivity();
        assertEquals(ProUpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(pro).getNextStartedActivity());
        assertFalse(pro.isFinishing());
        // The billing stand-in answers unpaid: the upgrade screen stays and says so.
        ProUpgradeActivity upgrade = Robolectric.buildActivity(ProUpgradeActivity.class, started).setup().get();
        upgrade.findViewById(R.id.upgrade).performClick();
        // The upgrade button reports unpaid in a toast, the screen stays open, and ThemeFilter
        // keeps the feature off.
        assertEquals(upgrade.getString(R.string.pro_upgrade_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.isFinishing());
        assertFalse(ThemeFilter.isFeatureEnabled());
    }

    @Test
    public void installedThemesPreviewApplyAndUninstall() throws Exception {
        installTheme(RED);
        ThemeActivity store = openStore().get();
        GridView local = grid(store, R.id.local_gridview);
        // The local grid lists the default theme first, then Red, whose title Crimson comes from
        // the aapt-built resources. Both children must be laid out before their badges are
        // checked.
        idleUntil(() -> titles(local).size() == 2 && local.getChildCount() == 2);
        assertEquals(List.of(store.getString(R.string.default_theme), "Crimson"), titles(local));
        // Before anything is applied, only the default theme carries the applying-now badge.
        assertEquals(View.VISIBLE, local.getChildAt(0).findViewById(R.id.applying_now).getVisibility());
        assertEquals(View.GONE, local.getChildAt(1).findViewById(R.id.applying_now).getVisibility());

        // The preview is started through the application, so the intent is read from the
        // application's shadow, not the activity's.
        local.performItemClick(local.getChildAt(1), 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalPreviewActivity.class.getName(), open.getComponent().getClassName());
        LocalPreviewActivity preview = Robolectric.buildActivity(LocalPreviewActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        idleUntil(() -> shows(pager, R.id.preview));
        screenshot(preview, "target/themestore-local-preview.png");

        preview.findViewById(R.id.apply).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken as the theme change; it is limited to this app's package and
        // names Red.
        Intent change = sent.get(sent.size() - 1);
        assertEquals("com_kukool_action_themecenter_themechange_launcher", change.getAction());
        assertEquals(app.getPackageName(), change.getPackage());
        assertEquals(RED, change.getStringExtra("key_change_theme_pkg_name"));
        // The applied package is saved as applying_now in the default preferences, and Home is
        // opened.
        assertEquals(RED, PreferenceManager.getDefaultSharedPreferences(app).getString("applying_now", null));
        assertEquals(Home.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // Delete asks the host to uninstall; the screen closes once the package is gone.
        LocalPreviewActivity again = Robolectric.buildActivity(LocalPreviewActivity.class, open).setup().get();
        // A second preview built from the same intent tests delete separately, because the first
        // one is finishing.
        again.findViewById(R.id.delete).performClick();
        Intent delete = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + RED), delete.getData());
        // The shadow package manager still holds Red, so only the REMOVED broadcast can close the
        // screen.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + RED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());

        // A tap on the default theme applies it at once.
        local.performItemClick(local.getChildAt(0), 0, 0);
        // The default theme applies without a preview, and its package name is this app's own.
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getStringExtra("key_change_theme_pkg_name"));
        assertEquals(app.getPackageName(), PreferenceManager.getDefaultSharedPreferences(app).getString("applying_now", null));
    }

    @Test
    public void homeNoticesNewThemesAndTheNoticeOpensTheStore() throws Exception {
        // ThemeSize is seeded at 2, below the three themes that featured serves.
        app.getSharedPreferences("ThemePreferences", 0).edit().putInt("ThemeSize", 2).commit();
        Robolectric.buildActivity(Home.class).setup();
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Home's check runs asynchronously, so the notification is polled for.
        idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("new theme is ready", notice.tickerText.toString());
        // The content intent of the notice targets ThemeActivity.
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void localListKeepsANewThemeWhenAnotherIsRemoved() throws Exception {
        installTheme(RED);
        GridView local = grid(openStore().get(), R.id.local_gridview);
        idleUntil(() -> titles(local).size() == 2);
        // Blue is installed and announced, and Red's removal is announced right after, before the
        // looper has run either one.
        installTheme(BLUE);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + BLUE)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + RED)));
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries remain, the default theme and the new Blue, so handling Red's removal must
        // not drop Blue.
        assertEquals(2, titles(local).size());
        assertEquals(BLUE, ((Theme) local.getAdapter().getItem(1)).getThemePkgName());
    }

    @Test
    public void previewsShowTheirImagesAgainWhenRecreated() throws Exception {
        // recreate replaces the activity as a configuration change would, and the new pager must
        // load its images again.
        ViewPager online = (ViewPager) preview(BLUE, false).recreate().get().findViewById(R.id.pager);
        idleUntil(() -> shows(online, R.id.preview));
        installTheme(RED);
        // Index 1 of defaultThemes is the installed Red, after the default theme at index 0.
        Intent open = new Intent(app, LocalPreviewActivity.class).putExtra("theme", ThemeLoader.defaultThemes(app).get(1));
        // Recreated right after setup. The wait below needs the new pager's first page to hold a
        // drawable with a real bitmap, which shows alone does not check.
        ViewPager local = (ViewPager) Robolectric.buildActivity(LocalPreviewActivity.class, open).setup().recreate().get()
                .findViewById(R.id.pager);
        // The loaded page holds the theme's picture, not an empty bitmap drawable.
        idleUntil(() -> shows(local, R.id.preview)
                && ((BitmapDrawable) ((ImageView) local.getChildAt(0).findViewById(R.id.preview)).getDrawable()).getBitmap() != null);
    }
}
