/*
 * Holds one row of the downloads table as plain public fields, filled by fromCursor from fixed
 * column positions.
 */
package com.lorbedex.launcher.recommend.download.model;

import android.database.Cursor;

public final class AppDownloadInfo {
	public int id;
	public String packageName;
	public String title;
	public String iconPath;
	public String lcaFileName;
	public String downloadUrl;
	public String md5;
	public String fileName;
	public long totalSize;
	public long downloadedBytes;
	public long startTime;
	public int type;
	public int versionCode;
	public int percentage;
	public int smart;
	public int status;
	public boolean ignored;
	
	public AppDownloadInfo() {
		id = 0;
		ignored = false;
	}
	
	/**
	 * The cursor must already be on a row; it is neither moved nor closed. Indices 0 to 15 must
	 * follow DownloadsTable.PROJECTION order, which DownloadThread also relies on, so reordering
	 * the projection means changing both. ignored is not read and stays false.
	 */
	public static AppDownloadInfo fromCursor(Cursor cursor) {
		AppDownloadInfo app = new AppDownloadInfo();
		
		app.id = cursor.getInt(0);
		app.packageName = cursor.getString(1);
		app.title = cursor.getString(2);
		app.versionCode = cursor.getInt(3);
		app.type = cursor.getInt(4);
		app.iconPath = cursor.getString(5);
		app.lcaFileName = cursor.getString(6);
		app.fileName = cursor.getString(7);
		app.totalSize = cursor.getLong(8);
		app.downloadUrl = cursor.getString(9);
		app.md5 = cursor.getString(10);
		app.status = cursor.getInt(11);
		app.downloadedBytes = cursor.getLong(12);
		app.percentage = cursor.getInt(13);
		app.smart = cursor.getInt(14);
		app.startTime = cursor.getLong(15);
		
		return app;
	}
}
