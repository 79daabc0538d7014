/*
 * Names the download engine's content provider and its two tables. Each table's content URI is
 * built from the shared authority, so a change to the authority moves both URIs.
 */
package com.lorbedex.launcher.recommend.download.db;

import android.net.Uri;

import com.lorbedex.launcher.recommend.AuthorLoader;

/**
 * The download engine's two tables, served by DownloadProvider. PROJECTION's order is the one
 * the engine reads by index (AppDownloadInfo.fromCursor).
 */
public final class DownloadContract {
	/**
	 * The authority is prefixed with AuthorLoader.author and must match the authority under which
	 * DownloadProvider is declared, or the URIs resolve to nothing.
	 */
	public static final String authority = AuthorLoader.author + "com.lorbedex.launcher.recommend.download.db";

	public static final class DownloadsTable {
		public static final String tableName = "downloads";
		public static final Uri CONTENT_URI = Uri.parse("content://" + authority + "/" + tableName);
		/**
		 * Reordering these names breaks every read by index.
		 */
		public static final String[] PROJECTION = new String[] { "_id",
				"dl_package_name", "dl_game_name", "dl_version_code", "dl_type",
				"dl_icon_addr", "dl_lca_file_name", "dl_apk_file_name",
				"dl_file_size", "dl_url", "dl_md5", "dl_status", "dl_offset",
				"dl_percentage", "dl_is_smart", "dl_start_time" };
	}

	public static final class InstallTable {
		public static final String tableName = "installed";
		public static final Uri CONTENT_URI = Uri.parse("content://" + authority + "/" + tableName);
	}
}
