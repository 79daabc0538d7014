/*
 * Process-wide static state for the download engine, plus lookups for file locations and device
 * facts. The device fields are plain statics that callers assign. Each lookup returns null, 0 or
 * -1 when the facts cannot be read, instead of throwing.
 */
package com.lorbedex.launcher.recommend.download.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Shared state of the download engine: where files go, the poll interval, the full-disk flag and
 * the device facts that DownloadServiceReceiver fills in before each request.
 */
public final class DownloadUtils {
	/**
	 * The poll interval is in milliseconds, one second.
	 */
	public static final long POLL_INTERVAL = 1000L;

	/**
	 * volatile makes a change made by one thread visible to the others at once. The other fields
	 * have no such promise.
	 */
	public static volatile boolean diskFull = false;
	public static boolean showNotification = true;

	public static String appVersion;
	public static String deviceId;
	public static String channel;
	public static String androidId;
	public static String deviceModel;
	public static String operatorName;
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int totalMemory;
	public static String localeName;

	public static boolean isGameWorldInstalled = false;
	public static String gameWorldPackage = "";

	public static void init(Context context) {
		// init only makes sure the download folder exists.
		getDownloadDir(context);
	}

	/**
	 * The APKs go to "download" in the app's external files dir, or in its files dir when there
	 * is none. The folder is made when it is missing.
	 */
	public static File getDownloadDir(Context context) {
		// getExternalFilesDir returns null when external storage is not available, which leads to
		// the internal files folder.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "download");
		// The folder is returned whether or not mkdirs succeeds.
		dir.mkdirs();
		return dir;
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** The ConnectivityManager type of the active network, -1 without one. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// For a connected network this is a ConnectivityManager constant such as TYPE_WIFI.
		return info.getType();
	}

	public static String getAppVersion(Context context, String packageName) {
		try {
			// versionName can itself be null for a package that declares none.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Null when the telephony id may not be read. */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission, which the
			// catch turns into null.
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the value under the key is not a string, such as
			// a number given in the manifest.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The name can be empty, for instance with no SIM.
		return tm == null ? null : tm.getNetworkOperatorName();
	}

	/** The device's total memory in MB, from the MemTotal line of /proc/meminfo; 0 when unread. */
	public static int getTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// For "MemTotal: 2048000 kB", the text after the nine-character prefix is
					// stripped to "2048000" and divided by 1024 to give 2000 MB, rounded down.
					String kb = line.substring(9).replace("kB", "").trim();
					return (int) (Long.parseLong(kb) / 1024);
				}
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// This is also reached when no MemTotal line is found.
		return 0;
	}

	public static String getLocaleName(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Locale.toString joins language and country with an underscore, as in "en_US".
		return locale.toString();
	}
}
