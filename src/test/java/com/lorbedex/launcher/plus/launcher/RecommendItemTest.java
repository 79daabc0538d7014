/*
 * Tests the recommended-app item on Home together with the download engine, with APKs served by a
 * local HTTP server. A tap first checks the network, then asks in a dialog, then starts the
 * download; later taps pause, resume and, once the file is complete, start the package installer.
 * Progress is checked twice: in the engine's downloads table through row, and on screen through
 * darkPixels, which counts the dark pixels of the progress ring drawn over the icon. Because the
 * download runs on other threads, the tests poll with waitFor instead of idling the looper.
 */
package com.lorbedex.launcher.plus.launcher;

import static com.lorbedex.launcher.recommend.activity.RecommendActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.lorbedex.launcher.plus.launcher.customitem.RecommendCustomItem;
import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.AppInstaller;
import com.lorbedex.launcher.recommend.RecommendServer;
import com.lorbedex.launcher.recommend.download.DownloadManager;
import com.lorbedex.launcher.recommend.download.db.DownloadContract;
import com.lorbedex.launcher.recommend.download.db.DownloadDatabase;
import com.lorbedex.launcher.recommend.download.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** A recommended app on Home downloads its APK through the download engine from a local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendItemTest {

    /** The download engine keeps itself in static fields: each test's engine starts on its own application. */
    @Before
    public void freshEngine() {
        // Each Robolectric test gets a new application, so leftover singletons would keep the
        // previous test's context and database; clearing them makes the engine build itself again
        // on first use.
        ReflectionHelpers.setStaticField(DownloadService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadDatabase.class, "instance", null);
    }

    /** The engine's row of the package: {dl_status, dl_percentage}. */
    private static int[] row(String packageName) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Filters by package name and reads columns 11 and 13 of the engine's own projection.
        Cursor c = resolver.query(DownloadContract.DownloadsTable.CONTENT_URI, DownloadContract.DownloadsTable.PROJECTION,
                "dl_package_name=?", new String[]{packageName}, null);
        // {-1, -1} stands for no row, which no status or percentage check matches, so a waitFor
        // keeps polling until the engine inserts the row.
        int[] row = c.moveToFirst() ? new int[]{c.getInt(11), c.getInt(13)} : new int[]{-1, -1};
        c.close();
        return row;
    }

    /** How many pixels of the item's icon on the screen are nearly black. */
    private static int darkPixels(Home home, AppItem item) throws Exception {
        // Screenshots the whole Home and finds the item's icon through its page's icon location
        // plus the page's offset in the window.
        Bitmap screen = HomeHost.screenshot(home, "target/recommend_item.png");
        for (SpringBoardPage page : home.allPages()) {
            int index = page.indexOf(item);
            if (index >= 0) {
                Point icon = page.getIconLocation(index);
                int[] at = new int[2];
                page.getLocationInWindow(at);
                int dark = 0;
                for (int x = 0; x < home.deviceProfile.iconWidth; x++) {
                    for (int y = 0; y < home.deviceProfile.iconHeight; y++) {
                        int pixel = screen.getPixel(at[0] + icon.x + x, at[1] + icon.y + y);
                        // A pixel counts as dark when red is under 100 and green under 60; the red
                        // test icon has red at 255, so it never counts and only the ring drawn
                        // over it adds to the total.
                        dark += Color.red(pixel) < 100 && Color.green(pixel) < 60 ? 1 : 0;
                    }
                }
                return dark;
            }
        }
        // -1 when no page holds the item.
        return -1;
    }

    @Test
    public void aTapDownloadsTheApkWithTheProgressRingASecondTapPausesAndTheFinishedItemInstalls() throws Exception {
        final RecommendServer server = new RecommendServer(0);
        Home home = HomeHost.start().get();
        Intent shortcut = new Intent().putExtra("type", "recommendAlone").putExtra("recommendDownloadURL", server.base + "/app.apk")
                .putExtra("recommendIconURL", "").putExtra("recommenddescribe", "A game.").putExtra("recommendstate", 0)
                .putExtra("recommendPackageName", "com.example.game");
        Bitmap red = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The shortcut intent carries the item's type, URL, package and a state of 0, which
        // placeOnHome reads to decide what a tap does.
        final RecommendCustomItem item = (RecommendCustomItem) home.appDatabase.createShortcut("Game", red, shortcut);
        home.addItem(item);
        item.setup(home, "com.example.game", home.appDatabase, "recommend", false);
        HomeHost.settle(home);
        // The count before any download is the baseline that the ring must exceed by 500 pixels.
        int before = darkPixels(home, item);

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With no mobile network the tap only shows a toast; the original info is restored right
        // after so the next tap goes through.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        item.placeOnHome(home, 1, false);
        assertEquals(home.getString(R.string.network_not_avaliable), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        item.placeOnHome(home, 1, false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog moves the item to state 1 and records it in the item's own intent.
        assertEquals(1, item.intent.getIntExtra("recommendstate", 0));
        // The server holds after half the file: the ring shows half done.
        waitFor(() -> row("com.example.game")[1] == 50);
        // The ring must darken more than 500 pixels beyond the baseline at 50%.
        waitFor(() -> darkPixels(home, item) > before + 500);

        item.placeOnHome(home, 1, false);
        // The third tap pauses: the test waits for engine status 2, the same status a cut-off
        // download reaches below.
        waitFor(() -> row("com.example.game")[0] == 2);
        server.release.countDown();
        File apk = new File(AppInstaller.getApkPath(home, "com.example.game"));
        // The server is released before the sleep, so if the paused download still read from it,
        // the file would grow past half in the meantime.
        Thread.sleep(1500);
        assertEquals(server.apk.length / 2, apk.length());

        // A tap on the paused item goes on from where it stopped, to the end and the installer.
        item.placeOnHome(home, 1, false);
        // State 2 in the item's intent marks the finished download, and engine status 3 marks the
        // row complete.
        waitFor(() -> item.intent.getIntExtra("recommendstate", 0) == 2);
        assertEquals(3, row("com.example.game")[0]);
        assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
        // The installer is started once the engine's finish reaches the main thread.
        final Intent[] started = new Intent[1];
        // started is an array so the lambda can keep the intent it polled; once found, the first
        // condition holds and no further start is consumed.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A tap on a finished item starts the installer again for the same file, with no new
        // download.
        item.placeOnHome(home, 1, false);
        assertEquals(Uri.fromFile(apk), shadowOf(home).getNextStartedActivity().getData());
    }

    /** Puts a recommended app on Home by the broadcast that the recommend list sends. */
    private static RecommendCustomItem addRecommend(Home home, String packageName, String name) throws Exception {
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The extras mirror those the recommend list sends; the broadcast is what creates the item
        // here.
        home.sendBroadcast(new Intent("com.lorbedex.launcher.ioslauncher.ACTION_ADD_RECOMMEND_APP").putExtra("gamename", name)
                .putExtra("packagename", packageName).putExtra("downloadUrl", "http://127.0.0.1:9/" + packageName + ".apk")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        HomeHost.settle(home);
        // The item is looked up by its title after the broadcast has settled.
        return (RecommendCustomItem) HomeReceiversTest.item(home, name);
    }

    @Test
    public void afterAReloadTheDownloadedItemInstallsItsFileAndARemovedItemStaysRemoved() throws Exception {
        Home home = HomeHost.start().get();
        RecommendCustomItem removed = addRecommend(home, "com.example.old", "Old Game");
        RecommendCustomItem golf = addRecommend(home, "org.e.skyline", "Skyline Golf");
        // Confirming the delete callback removes the item as a user's delete would.
        new RecommendDeleteCallback(home.springBoard, removed).onConfirm();
        // The download's finish marks the item downloaded, as DownloadStatusReceiver does.
        golf.intent.putExtra("recommendstate", 2);
        home.appDatabase.updateItemIntent(golf.itemId, golf.intent);
        HomeHost.settle(home);

        // After the reload and restart, Home rebuilds its items from the database, so only what
        // was stored there reappears.
        home.reload(1);
        shadowOf(Looper.getMainLooper()).idle();
        Home again = HomeHost.restarted(home);
        assertNull(HomeReceiversTest.item(again, "Old Game"));
        ((RecommendCustomItem) HomeReceiversTest.item(again, "Skyline Golf")).placeOnHome(again, 1, false);
        File apk = new File(AppInstaller.getApkPath(again, "org.e.skyline"));
        // The reloaded item goes straight to the installer because its stored state says the
        // download finished.
        assertEquals(Uri.fromFile(apk), shadowOf(again).getNextStartedActivity().getData());
    }

    @Test
    public void anItemSetUpWithATagBuiltAtRunTimeOffersTheDownload() throws Exception {
        Home home = HomeHost.start().get();
        Intent shortcut = new Intent().putExtra("type", "recommendAlone").putExtra("recommendDownloadURL", "http://127.0.0.1:9/tag.apk")
                .putExtra("recommenddescribe", "A game.").putExtra("recommendPackageName", "com.example.tag");
        RecommendCustomItem item = (RecommendCustomItem) home.appDatabase.createShortcut("Tag", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888), shortcut);
        home.addItem(item);
        // The tag is built at run time, so it is a different String object from the literal
        // "recommend" though equal to it; the item must still offer the download.
        item.setup(home, "com.example.tag", home.appDatabase, new StringBuilder("recom").append("mend").toString(), false);
        item.placeOnHome(home, 1, false);
        // The tap starts nothing and shows the dialog, since the intent holds no state and reads
        // as 0.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aDownloadCutOffHalfwayIsPausedAndItsResumeTakesAWholeFileAnswerFromTheStart() throws Exception {
        final RecommendServer server = new RecommendServer(0);
        final CountDownLatch cut = new CountDownLatch(1);
        final AtomicInteger requests = new AtomicInteger();
        // The first answer breaks off halfway when cut; the next ones ignore the range and send the whole file.
        server.server.createContext("/whole.apk", exchange -> {
            boolean first = requests.getAndIncrement() == 0;
            exchange.sendResponseHeaders(200, server.apk.length);
            exchange.getResponseBody().write(server.apk, 0, first ? server.apk.length / 2 : server.apk.length);
            exchange.getResponseBody().flush();
            try {
                // Later requests pass this wait at once, because cut is already at zero.
                cut.await();
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        Context context = RuntimeEnvironment.getApplication();
        App app = new App("Whole", "", server.base + "/whole.apk", "com.example.whole");
        AppInstaller.startDownload(context, app);
        // Waits until half the file is written, then releases the first answer so the connection
        // ends early.
        waitFor(() -> row("com.example.whole")[1] == 50);
        cut.countDown();
        // A body that stops short leaves the row at status 2, the paused status.
        waitFor(() -> row("com.example.whole")[0] == 2);

        AppInstaller.startDownload(context, app);
        waitFor(() -> row("com.example.whole")[0] == 3);
        // Two requests show the resume asked the server once more; since that answer is 200 with
        // the whole file, the file matching exactly proves the engine wrote from the start rather
        // than appending to the half it had.
        assertEquals(2, requests.get());
        assertArrayEquals(server.apk, Files.readAllBytes(new File(AppInstaller.getApkPath(context, "com.example.whole")).toPath()));
    }
}
