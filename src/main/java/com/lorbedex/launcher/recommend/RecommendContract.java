package com.lorbedex.launcher.recommend;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecommendContract {
		public static final class DatabaseInfo {
			/**
			 * Prefixed by AuthorLoader.author, so this name and both content URIs below depend on
			 * that value.
			 */
			public static final String databaseName = AuthorLoader.author+ "com.lorbedex.launcher.recommend.items.db";
		}
		public static final class ItemColumns implements BaseColumns {

			public static final Uri deletedUri = Uri
					.parse("content://" + DatabaseInfo.databaseName+ "/deleted");
			public static final Uri installedUri = Uri
					.parse("content://" + DatabaseInfo.databaseName + "/installed");
			public static String authority = "";
		}
	}
