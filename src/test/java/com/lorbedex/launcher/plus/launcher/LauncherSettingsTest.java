/*
 * Robolectric tests for SettingsActivity4Launcher, opened on top of a running Home, that click its
 * rows and check which activity, dialog, toast or preference follows. A local HTTP server on a
 * free port serves the update description and the user counter. startServer writes both URLs into
 * default preferences before any activity reads them. Tests then edit update or stop the server to
 * reach the newest-version and failure paths. Some settings finish both settings and Home, and the
 * tests rebuild Home from the intent the old Home left, to see the change applied.
 * ClockItemConfig.refreshInterval is static and is reset after each test.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.activity.BackupActivity;
import com.lorbedex.launcher.plus.launcher.activity.ChargeSettingsActivity;
import com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity;
import com.lorbedex.launcher.plus.launcher.activity.EffectActivity;
import com.lorbedex.launcher.plus.launcher.activity.GestureSettingActivity;
import com.lorbedex.launcher.plus.launcher.activity.NegativeSettingsActivity;
import com.lorbedex.launcher.plus.launcher.activity.NotificationSettingsActivity;
import com.lorbedex.launcher.plus.launcher.activity.QuestionHelpActivity;
import com.lorbedex.launcher.plus.launcher.activity.RatingPromptDialog;
import com.lorbedex.launcher.plus.launcher.activity.SettingsActivity4Launcher;
import com.lorbedex.launcher.plus.launcher.activity.ShowBadgeAppInfo;
import com.lorbedex.launcher.plus.launcher.customitem.ClockItemConfig;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The settings hub, opened from a running Home as its menu opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /** What the local server answers: the update description and the user count. */
    private String update;
    /**
     * Returned as it is for any path ending in counter. The about test expects it shown with
     * grouping, as 1,234,567.
     */
    private String counter = "1234567";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The update JSON needs that port in its apk
        // path, so update is only built after the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any other path, such as the apk download, gets the body APK.
            byte[] body = (path.endsWith("update.json") ? update : path.endsWith("counter") ? counter : "APK").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        update = "{\"version_code\":99,\"version\":\"9.9\",\"target_size\":\"5242880\",\"update_log\":\"Faster icons\",\"path\":\"" + base + "app.apk\"}";
        // commit writes synchronously, so both URLs are stored before the first activity reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("about_counter_url", base + "counter")
                .putString("umeng_update_url", base + "update.json").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The second-hand test changes this static to 60000; putting 1000 back keeps that change
        // out of later tests.
        ClockItemConfig.refreshInterval = 1000;
    }

    /**
     * Opens settings the way Home's menu does, with go_ms_from set to from_menu. It first asserts
     * that the package manager resolves the intent, so an undeclared activity fails here and not
     * inside buildActivity.
     */
    private SettingsActivity4Launcher open() {
        Intent intent = new Intent(context, SettingsActivity4Launcher.class).putExtra("go_ms_from", "from_menu");
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(SettingsActivity4Launcher.class, intent).setup().get();
    }

    /**
     * Alternates running the main looper with a 10 ms sleep, up to 500 rounds or about five
     * seconds, so work on background threads can post its results back. The final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static String startedBy(SettingsActivity4Launcher settings, int row) {
        settings.findViewById(row).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData();
    }

    /**
     * Reports a connected Wi-Fi network, so code that checks connectivity before updating goes
     * ahead.
     */
    private void wifiOn() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Pixels of the title band of an icon's cell image: {white, black}. */
    private static int[] titleInk(Home home, AppItem item) {
        Bitmap cell = item.iconBitmap;
        int[] ink = new int[2];
        // Scans the same band below the icon as HomeTest. A pixel counts only when its alpha is
        // over 200 and all three channels are above 200 for white or below 60 for black.
        for (int y = home.deviceProfile.iconOffsetY + home.deviceProfile.iconHeight; y < cell.getHeight(); y++) {
            for (int x = 0; x < cell.getWidth(); x++) {
                int p = cell.getPixel(x, y);
                if (Color.alpha(p) > 200) {
                    ink[0] += Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200 ? 1 : 0;
                    ink[1] += Color.red(p) < 60 && Color.green(p) < 60 && Color.blue(p) < 60 ? 1 : 0;
                }
            }
        }
        return ink;
    }

    @Test
    public void theRowsThatOpenScreensStartThem() throws Exception {
        HomeHost.start();
        SettingsActivity4Launcher settings = open();
        // Renders the settings screen to target/settings.png. Each pair in rows is a view id and
        // the activity class its click must start.
        HomeHost.draw(settings.getWindow().getDecorView(), "target/settings.png");
        Object[][] rows = {{R.id.wallpaper_layout, ChooserForWpActivity.class}, {R.id.effect_layout, EffectActivity.class},
                {R.id.gesture_setting_layout, GestureSettingActivity.class}, {R.id.notifition_layout, NotificationSettingsActivity.class},
                {R.id.negative_layout, NegativeSettingsActivity.class}, {R.id.badge_app_layout, ShowBadgeAppInfo.class},
                {R.id.charge_layout, ChargeSettingsActivity.class}, {R.id.backup_setting_layout, BackupActivity.class},
                {R.id.help, QuestionHelpActivity.class}, {R.id.theme_layout, ThemeActivity.class}};
        for (Object[] row : rows) {
            assertEquals(((Class<?>) row[1]).getName(), startedBy(settings, (Integer) row[0]));
        }
    }

    @Test
    public void aTitleColourPickedInSettingsShowsOnHomesTitles() throws Exception {
        HomeHost.installPhoneApps();
        Home home = HomeHost.start().get();
        AppItem phone = home.dock.page.icons.get(0);
        int[] before = titleInk(home, phone);
        // Before the change, titles carry more white ink than black.
        assertTrue(before[0] > before[1]);
        SettingsActivity4Launcher settings = open();
        settings.findViewById(R.id.second_hand_layout).performClick();
        // The second-hand row sets the clock refresh to 60000 ms straight away.
        assertEquals(60000, ClockItemConfig.refreshInterval);

        settings.findViewById(R.id.title_color_layout).performClick();
        AbsListView list = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_classify_choice_dialog_listview);
        // Clicks item 1 of the choice dialog's list, which the assertions below show to be black.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Picking a colour finishes settings at once. After 200 ms of looper time Home has also
        // finished and left an intent for a new Home, which the test builds itself.
        assertTrue(settings.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(home.isFinishing());
        Home again = Robolectric.buildActivity(Home.class, shadowOf(home).getNextStartedActivity()).setup().get();
        HomeHost.settle(again);
        // Both the new Home's title paint and the pixels of its first dock icon must now be black.
        assertEquals(Color.BLACK, again.iconProvider.getTitlePaint().getColor());
        int[] after = titleInk(again, again.dock.page.icons.get(0));
        assertTrue(after[1] > after[0]);
    }

    @Test
    public void theIPhone6sStyleStartsALayoutWithARowMore() throws Exception {
        Home home = HomeHost.start().get();
        // The page size is read before the change because cellsPerPage is static and the new
        // layout overwrites it.
        int cells = CellBounds.cellsPerPage;
        SettingsActivity4Launcher settings = open();
        settings.findViewById(R.id.is_iphone6s_style_layout).performClick();
        // The style row opens a confirm dialog; only its OK button applies the change and finishes
        // both activities.
        ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        Home again = Robolectric.buildActivity(Home.class, shadowOf(home).getNextStartedActivity()).setup().get();
        HomeHost.settle(again);
        // One extra row of four cells, so a 20-cell page becomes 24.
        assertEquals(cells + 4, CellBounds.cellsPerPage);
        assertEquals(6, again.deviceProfile.rows);
    }

    @Test
    public void theUpdateCheckShowsTheServedVersionNoUpdateAndAFailure() throws Exception {
        HomeHost.start();
        wifiOn();
        SettingsActivity4Launcher settings = open();
        settings.findViewById(R.id.mysettings_check_update).performClick();
        // The check first shows a ProgressDialog, so waiting until the latest dialog is something
        // else waits for the server's answer.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getTitle().toString().contains("9.9"));
        assertTrue(shadowOf(offer).getMessage().toString().contains("Faster icons"));
        assertTrue(PreferenceHelper.hasUpdate(context));
        // Accepting downloads the apk from the served path and then starts an installer intent
        // with the package-archive MIME type.
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(settings).getNextStartedActivity().getType());

        update = update.replace("\"version_code\":99", "\"version_code\":1");
        settings.findViewById(R.id.mysettings_check_update).performClick();
        waitFor(() -> settings.getString(R.string.version_is_newest).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceHelper.hasUpdate(context));

        server.stop(0);
        settings.findViewById(R.id.mysettings_check_update).performClick();
        waitFor(() -> settings.getString(R.string.update_time_out).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homesCleanupDownloadsAnUpdateThenOffersItsInstallOncePerDay() throws Exception {
        wifiOn();
        ActivityController<Home> controller = HomeHost.start();
        waitFor(() -> new File(context.getCacheDir(), "update-9.9.apk").exists());
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_content);
        assertTrue(text.getText().toString().contains("9.9"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("conf_last_update_time", 0) > 0);
    }

    @Test
    public void feedbackKeepsTheTypedText() throws Exception {
        HomeHost.start();
        SettingsActivity4Launcher settings = open();
        assertEquals(FeedbackActivity.class.getName(), startedBy(settings, R.id.feedback_layout));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The feedback screen's children are read by position: 0 is the conversation text, 1 the
        // input field and 2 the send button. Changing their order breaks this test.
        ViewGroup screen = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(1)).setText("The dock is great");
        screen.getChildAt(2).performClick();
        // FeedbackAgent.sent collects every sent message; the last one must be the typed text.
        assertEquals("The dock is great", FeedbackAgent.sent.get(FeedbackAgent.sent.size() - 1));
        assertTrue(((TextView) screen.getChildAt(0)).getText().toString().contains("The dock is great"));
    }

    @Test
    public void rateOpensTheMarketAndUninstallHandsThePackageToTheHost() throws Exception {
        HomeHost.start();
        // Backdates the last prompt by eight days, 8 × 86400000 ms, so opening settings shows the
        // RatingPromptDialog.
        context.getSharedPreferences("launcher_preferences", 0).edit()
                .putLong("last_show_rating_prompt_dialog", System.currentTimeMillis() - 8 * 86400000L).commit();
        SettingsActivity4Launcher settings = open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RatingPromptDialog);
        prompt.findViewById(R.id.rating_prompt_ok).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        // Accepting the prompt turns show_rating_prompt_dialog off.
        assertFalse(context.getSharedPreferences("launcher_preferences", 0).getBoolean("show_rating_prompt_dialog", true));

        assertEquals("android.intent.action.VIEW market://details?id=" + context.getPackageName(), startedBy(settings, R.id.rate_btn));
        // The uninstall row sends a DELETE intent for the app's own package and also finishes
        // settings.
        assertEquals(Intent.ACTION_DELETE + " package:" + context.getPackageName(), startedBy(settings, R.id.uninstall_layout));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theAboutCounterShowsTheServedNumberOrTheFallback() throws Exception {
        HomeHost.start();
        SettingsActivity4Launcher settings = open();
        TextView about = (TextView) settings.findViewById(R.id.ad);
        // The served counter goes through the about_ad string with digit grouping, 1234567
        // becoming 1,234,567.
        waitFor(() -> settings.getString(R.string.about_ad, "1,234,567").equals(about.getText().toString()));

        server.stop(0);
        // A settings screen opened after the server has stopped must fall back to the fixed text.
        SettingsActivity4Launcher offline = open();
        waitFor(() -> "Like this app?".equals(((TextView) offline.findViewById(R.id.ad)).getText().toString()));
    }

    @Test
    public void withNoStoreAppTheRatingPromptAndTheLiveWallpaperRowShowAToast() throws Exception {
        HomeHost.start();
        context.getSharedPreferences("launcher_preferences", 0).edit()
                .putLong("last_show_rating_prompt_dialog", System.currentTimeMillis() - 8 * 86400000L).commit();
        SettingsActivity4Launcher settings = open();
        // A host that refuses the market link nothing handles.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Counting from here leaves out toasts shown while settings was opening. The market link
        // from the prompt and the live wallpaper row must each add one toast, two in all.
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.rating_prompt_ok).performClick();
        settings.findViewById(R.id.livepaper_layout).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Sorry,Not able to open!", ShadowToast.getTextOfLatestToast());
    }
}
