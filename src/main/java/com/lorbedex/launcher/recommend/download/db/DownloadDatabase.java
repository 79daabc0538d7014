/*
 * Opens the download database as one helper per process, built on the application context.
 * onCreate builds the downloads and installed tables. Any version change drops both tables and
 * builds them again empty. downloadCache maps package names to their last known row. notifyChanged
 * refreshes that map by querying through the content resolver, then tells the table's observers.
 */
package com.lorbedex.launcher.recommend.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbedex.launcher.recommend.download.db.DownloadContract.DownloadsTable;
import com.lorbedex.launcher.recommend.download.model.AppDownloadInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The database behind DownloadProvider, and the last known row of each package's download.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
	private static DownloadDatabase instance = null;

	/**
	 * A concurrent map, because the engine's threads read and write it at once. Null keys or
	 * values throw.
	 */
	public final ConcurrentHashMap<String, AppDownloadInfo> downloadCache = new ConcurrentHashMap<String, AppDownloadInfo>();

	private DownloadDatabase(Context context) {
		// Raising this version runs onUpgrade, which deletes every stored download.
		super(context, "recommend_download.db", null, 1);
	}

	/**
	 * The synchronized check makes sure two threads never create two helpers. The application
	 * context keeps the singleton from holding an activity.
	 */
	public static synchronized DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here matches DownloadContract's PROJECTION.
		db.execSQL("CREATE TABLE " + DownloadsTable.tableName + " (_id INTEGER PRIMARY KEY,"
				+ " dl_package_name TEXT, dl_game_name TEXT, dl_version_code INTEGER,"
				+ " dl_type INTEGER, dl_icon_addr TEXT, dl_lca_file_name TEXT,"
				+ " dl_apk_file_name TEXT, dl_file_size INTEGER, dl_url TEXT, dl_md5 TEXT,"
				+ " dl_status INTEGER, dl_offset INTEGER, dl_percentage INTEGER,"
				+ " dl_is_smart INTEGER, dl_start_time INTEGER);");
		db.execSQL("CREATE TABLE " + DownloadContract.InstallTable.tableName
				+ " (_id INTEGER PRIMARY KEY, it_package_name TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped, so every download and installed record is lost.
		db.execSQL("DROP TABLE IF EXISTS " + DownloadsTable.tableName);
		db.execSQL("DROP TABLE IF EXISTS " + DownloadContract.InstallTable.tableName);
		onCreate(db);
	}

	public void removeRecord(String packageName) {
		// Only the cached copy goes; the table row is left as it is.
		downloadCache.remove(packageName);
	}

	/** Reads the package's row again and tells the table's observers that it changed. */
	public void notifyChanged(Context context, String packageName) {
		Cursor c = context.getContentResolver().query(DownloadsTable.CONTENT_URI,
				DownloadsTable.PROJECTION, "dl_package_name=?",
				new String[] { packageName }, null);
		// If the query returns null, the cache is left as it was, but observers are still
		// notified.
		if (c != null) {
			// Only the first matching row is cached, and no matching row clears the entry.
			if (c.moveToNext()) {
				downloadCache.put(packageName, AppDownloadInfo.fromCursor(c));
			} else {
				downloadCache.remove(packageName);
			}
			c.close();
		}
		// The whole table's URI is notified, so observers cannot tell which package changed.
		context.getContentResolver().notifyChange(DownloadsTable.CONTENT_URI, null);
	}
}
