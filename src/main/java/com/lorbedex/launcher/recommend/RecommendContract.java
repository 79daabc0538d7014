package com.lorbedex.launcher.recommend;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecommendContract {
		public static final class DatabaseInfo {
			/**
			 * Prefixed by AuthorLoader.author, so this authority and both content URIs below depend on
			 * that value.
			 */
			public static final String authority = AuthorLoader.author+ "com.lorbedex.launcher.recommend.items.db";
		}
		public static final class ItemColumns implements BaseColumns {

			public static final Uri deletedUri = Uri
					.parse("content://" + DatabaseInfo.authority+ "/deleted");
			public static final Uri installedUri = Uri
					.parse("content://" + DatabaseInfo.authority + "/installed");
			public static String defaultSortOrder = "";
		}
	}
