/*
 * Small helpers shared by the recommend code: the global online flag, the icon cache folder
 * (stored once in RecommendPrefs and reused), and two checks on the active network connection.
 */
package com.lorbedex.launcher.recommend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public final class Util {
	/** Set by LauncherApp from the "is_online" setting; online, a tapped recommendation opens its download link. */
	public static boolean isOnline = true;

	/**
	 * The folder that holds the cached icons. It is kept in RecommendPrefs; the first call stores
	 * a "recommend" folder under the app's cache dir.
	 */
	public static String getCacheFolder(Context context) {
		String dir = RecommendPrefs.getLocalCacheDir(context);
		if (dir.length() == 0) {
			dir = new File(context.getCacheDir(), "recommend").getAbsolutePath();
			RecommendPrefs.setLocalCacheDir(context, dir);
		}
		// This runs on every call, so the folder comes back if the system has cleared the cache.
		// It is harmless when the folder already exists.
		new File(dir).mkdirs();
		return dir;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service and no active network both count as offline.
		return info != null && info.isConnected();
	}

	/** Wi-Fi always may download; another network only while the 3G setting allows it. */
	public static boolean isDownloadNetworkAllowed(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		// With no active network at all this also falls through to the 3G setting, so it does not
		// show whether a network is up.
		return RecommendPrefs.isEnable3GUpdate(context);
	}
}
