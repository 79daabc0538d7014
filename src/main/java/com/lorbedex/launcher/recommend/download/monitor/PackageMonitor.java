/*
 * Keeps download and install records in line with packages being added or removed on the device.
 * On removal it clears the shared isGameWorldInstalled flag and its stored preference, deletes the
 * package's install rows, gives finished downloads a new status, drops the package from the
 * database cache and posts a type-125 message through the DownloadManager. On install it sets the
 * same flag and starts an ApkCleanupTask for the package. A change in external application
 * availability only posts a type-127 message, with no package name.
 */
package com.lorbedex.launcher.recommend.download.monitor;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorbedex.launcher.recommend.download.DownloadManager;
import com.lorbedex.launcher.recommend.download.db.DownloadContract;
import com.lorbedex.launcher.recommend.download.db.DownloadDatabase;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;
import com.lorbedex.launcher.recommend.download.task.ApkCleanupTask;

public class PackageMonitor extends BroadcastReceiver {
    /**
     * The shared DownloadManager, fetched once at construction and used here only for postMessage.
     */
    private final DownloadManager notifier;

    public PackageMonitor(Context context) {
        notifier = DownloadManager.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The action is dereferenced directly, so the receiver expects every broadcast to carry
        // one.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Package broadcasts carry a package: URI, so its scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // The flag is cleared only on a true-to-false change, so a second removal does not
            // write the preference again.
            if (DownloadUtils.isGameWorldInstalled && DownloadUtils.gameWorldPackage.equals(packageName)) {
                DownloadUtils.isGameWorldInstalled = false;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean("isGameWorldInstall", DownloadUtils.isGameWorldInstalled);
                // commit() writes synchronously. DownloadServiceReceiver reads this same key back
                // into DownloadUtils.isGameWorldInstalled.
                editor.commit();
            }
            
            ContentResolver cr = context.getContentResolver();
            DownloadDatabase db = DownloadDatabase.getInstance(context);
            // Every install-table row for this package is removed, matched through a parameterised
            // it_package_name selection.
            cr.delete(DownloadContract.InstallTable.CONTENT_URI, "it_package_name=?", new String[] { packageName });

            // Completed downloads of the removed package get status 3
            ContentValues values = new ContentValues();
            values.put("dl_status", Integer.valueOf(3));
            // Only rows at dl_percentage=100 change, so partial downloads of the package keep
            // their status; rows counts the changed records.
            int rows = cr.update(DownloadContract.DownloadsTable.CONTENT_URI, values, "dl_package_name=? AND dl_percentage=100", new String[] { packageName });
            // The cache entry is dropped whatever rows is, even when the package had no finished
            // download.
            db.downloadCache.remove(packageName);

            // Listeners are notified only when at least one completed download was actually
            // updated.
            if (rows > 0) {
                db.notifyChanged(context, packageName);
            }
            // Posted for every removed package, including ones that never had a download row.
            Bundle budle = new Bundle();
            budle.putString("key_package_name", packageName);
            budle.putInt("key_message_type", 125);
            this.notifier.postMessage(budle);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (!DownloadUtils.isGameWorldInstalled && DownloadUtils.gameWorldPackage.equals(packageName)) {
                DownloadUtils.isGameWorldInstalled = true;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean("isGameWorldInstall", DownloadUtils.isGameWorldInstalled);
                editor.commit();
            }
            // Hands the newly installed package to ApkCleanupTask, started with execute and an
            // empty argument array.
            new ApkCleanupTask(context, packageName).execute(new Void[0]);
        } else if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) || action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {
            // Only the message type travels here; no package name is set.
            Bundle budle = new Bundle();
            budle.putInt("key_message_type", 127);
            this.notifier.postMessage(budle);
        }
    }
}
