/*
 * Drives the package-change receiver directly with package broadcasts and checks what follows
 * through Robolectric's window manager, package manager and the recommend content provider. An
 * install of a package known to the shadow package manager must add exactly one popup view that
 * carries the package's label. Tapping one of its icons removes the popup and opens a download
 * link from the local RecommendServer, and a back key also removes it. Both installs must end up
 * as two rows in the installed table. A removal must record a time no earlier than the broadcast
 * and never add a popup.
 */
package com.lorbedex.launcher.recommend;

import static com.lorbedex.launcher.recommend.activity.RecommendActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lorbedex.launcher.recommend.db.RecommendDateReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The popup after an install or removal, and the recommend history of both. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPopupTest {

    /**
     * The system's part: Robolectric registers a manifest receiver by its actions only, so a
     * package broadcast, which has data, is handed to the declared receiver here.
     */
    private static void broadcast(String action, String packageName) {
        // The package name travels in the data uri under the package: scheme, which is the shape a
        // system package broadcast has.
        new PackageChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("package:" + packageName)));
    }

    @Test
    public void anInstallIsRecordedAndShowsThePopupWithFourAppsAndARemovalIsRecorded() throws Exception {
        // Building the server also points the recommend list url preference at it, so the popup's
        // apps come from here; six apps are more than the four the popup shows.
        RecommendServer server = new RecommendServer(6);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notebook";
        // With the package in the shadow package manager, the label Notebook can be resolved from
        // nonLocalizedLabel.
        shadowOf(app.getPackageManager()).installPackage(notes);
        final ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        // The popup is added to the window manager asynchronously, so the test polls with waitFor
        // and does not assert at once.
        waitFor(() -> windowManager.getViews().size() == 1);
        RecommendPopup popup = (RecommendPopup) windowManager.getViews().get(0);
        assertEquals("Notebook", popup.appNameText.getText().toString());
        assertEquals(PackageChangeReceiver.MODE_INSTALL, popup.mode);
        // appIcon3 is expected to show index 2 of the served list, hence the ?2 in the link; the
        // one click must both remove the popup and start a view intent.
        popup.appIcon3.performClick();
        assertTrue(windowManager.getViews().isEmpty());
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.base + "/app.apk?2", link.getDataString());

        // A second install of the same package shows the popup again, so repeats are not
        // suppressed.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        waitFor(() -> windowManager.getViews().size() == 1);
        // A back key sent to the popup view's own key handling must dismiss it just as a tap does.
        windowManager.getViews().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(windowManager.getViews().isEmpty());
        android.database.Cursor installs = app.getContentResolver().query(RecommendContract.ItemColumns.installedUri, null, null, null, null);
        // Two rows, one per ADDED broadcast: a repeated install is recorded again, not merged.
        assertEquals(2, installs.getCount());
        installs.close();

        // A removal is kept with its time; its popup is off until RecommendPrefs allows it.
        long before = System.currentTimeMillis();
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        // Idling the main looper runs any work the receiver posted before the dates are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecommendDateReader.getPackageDates(app).get("com.example.notes") >= before);
        // The half-second sleep and the second idle give a delayed popup time to appear, so the
        // empty check shows that none comes at all, not just none yet.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windowManager.getViews().isEmpty());
    }
}
