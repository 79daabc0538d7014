/*
 * Cleans up after a package's download in the background. If the package has a downloads row and
 * the key_delete_apk preference is on, it removes the row, the database record and the APK file,
 * then posts message 160. With the preference off, it keeps everything and only sets the row's
 * status to 5. Nothing happens when no row exists or the query returns null.
 */
package com.lorbedex.launcher.recommend.download.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorbedex.launcher.recommend.download.DownloadManager;
import com.lorbedex.launcher.recommend.download.db.DownloadContract;
import com.lorbedex.launcher.recommend.download.db.DownloadDatabase;
import com.lorbedex.launcher.recommend.download.model.AppDownloadInfo;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;

import java.io.File;

public final class ApkCleanupTask extends AsyncTask{
	
	private final DownloadDatabase database;
	private final Context context;
	private final SharedPreferences preferences;
	private final String packageName;
	private DownloadManager manager;

	public ApkCleanupTask(Context context, String packageName) {
		super();
		this.context = context;
		this.packageName = packageName;
		this.manager = DownloadManager.getInstance(context);
		this.database = DownloadDatabase.getInstance(context);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Params are ignored, and the result is always Integer 8 whichever branch ran.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// The preference defaults to true, so files are deleted unless it was set to false.
		boolean deleteApk = this.preferences.getBoolean("key_delete_apk", true);
		ContentResolver contentResolver = this.context.getContentResolver();
		Uri downloadsTableUri = DownloadContract.DownloadsTable.CONTENT_URI;
		String[] downloadsTableProjection = DownloadContract.DownloadsTable.PROJECTION;
		String whereClause = "dl_package_name=?";
		String[] whereArgs = new String[]{this.packageName};
		
		AppDownloadInfo appInfo = null;
		Cursor c = contentResolver.query(downloadsTableUri, downloadsTableProjection, whereClause, whereArgs, null);
		if(c != null) {
			boolean hasRow = c.moveToNext();
			// Only the first matching row is used.
			if(hasRow){
				appInfo = AppDownloadInfo.fromCursor(c);
			}
			c.close();
			// The row is read into appInfo before any delete because its file name is still needed
			// after the row is gone.
			if(appInfo != null){
				if(deleteApk) {
					contentResolver.delete(DownloadContract.DownloadsTable.CONTENT_URI, 
							"dl_package_name=?", new String[]{this.packageName});
					this.database.removeRecord(this.packageName);
					if(appInfo.fileName != null) {
						File apkFile = new File(DownloadUtils.getDownloadDir(this.context), appInfo.fileName);
						if (apkFile.exists()) {
							apkFile.delete();
						}
					}
					
					// The delete path posts message 160 but calls no notifyChanged, unlike the
					// keep path below.
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key_package_name", this.packageName);
					messageBundle.putInt("key_message_type", 160);
					manager.postMessage(messageBundle);
				}else{
					ContentValues values = new ContentValues();
					values.put("dl_status", Integer.valueOf(5));
					contentResolver.update(
							DownloadContract.DownloadsTable.CONTENT_URI, 
							values, "dl_package_name=?", new String[]{this.packageName});
					this.database.notifyChanged(this.context, this.packageName);
				}
			}
		}
		return Integer.valueOf(8);
	}

}
