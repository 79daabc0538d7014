/*
 * Exposes the two download tables through the content resolver. tableOf turns a URI into a table
 * name through the UriMatcher. Every query, insert, update and delete then goes straight to the
 * DownloadDatabase singleton with the caller's selection as given. Only the whole-table paths
 * match, so a URI with a row id appended is rejected.
 */
package com.lorbedex.launcher.recommend.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves DownloadContract's two tables, each as a whole: 1 is downloads, 2 is installed.
 */
public class DownloadProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(DownloadContract.authority, DownloadContract.DownloadsTable.tableName, 1);
		uriMatcher.addURI(DownloadContract.authority, DownloadContract.InstallTable.tableName, 2);
	}

	@Override
	public boolean onCreate() {
		// The database is not opened here; the helper opens it on the first query or write.
		return true;
	}

	private static String tableOf(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return DownloadContract.DownloadsTable.tableName;
		case 2:
			return DownloadContract.InstallTable.tableName;
		default:
			// An unknown URI throws to the caller instead of returning an empty result.
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// The type is always a directory type, because only whole-table URIs are matched.
		return "vnd.android.cursor.dir/" + tableOf(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Grouping and having are passed as null, so callers cannot group.
		return DownloadDatabase.getInstance(getContext()).getReadableDatabase().query(
				tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = DownloadDatabase.getInstance(getContext()).getWritableDatabase().insert(
				tableOf(uri), null, values);
		// SQLite returns -1 when the insert fails, which becomes null here. Otherwise the new row
		// id is appended to the URI, e.g. id 7 gives .../downloads/7.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return DownloadDatabase.getInstance(getContext()).getWritableDatabase().update(
				tableOf(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return DownloadDatabase.getInstance(getContext()).getWritableDatabase().delete(
				tableOf(uri), selection, selectionArgs);
	}
}
