/*
 * Sends this app's download engine its commands as broadcasts and opens the system installer on a
 * finished APK. The start, pause, query and cancel calls differ only in the action string and
 * share the intent built by statusIntent. Only startDownload adds the extras a new download needs:
 * name, URL, icon, version code 0 and size -1. getApkPath gives the file a package's APK is
 * expected in, and install is called with such a path. When no activity takes the install intent,
 * install posts a message to DownloadManager rather than throwing.
 */
package com.lorbedex.launcher.recommend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorbedex.launcher.recommend.download.DownloadManager;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;
import com.lorbedex.launcher.recommend.download.util.FileNameUtils;

import java.io.File;

/**
 * Drives the download engine: each call is an ACTION_STATUS_* broadcast to
 * DownloadServiceReceiver, which answers with the progress, query and pause broadcasts. A
 * finished APK comes back to install().
 */
public final class AppInstaller {

	public static void startDownload(Context context, App app) {
		Intent intent = statusIntent(context, "com.lorbedex.launcher.ioslauncher.ACTION_STATUS_GOING", app);
		intent.putExtra("gamename", app.getName());
		intent.putExtra("versioncode", 0);
		intent.putExtra("downloadUrl", app.getDownloadUrl());
		intent.putExtra("iconurl", app.iconUrl);
		intent.putExtra("appsize", -1L);
		context.sendBroadcast(intent);
	}

	public static void pauseDownload(Context context, App app) {
		context.sendBroadcast(statusIntent(context, "com.lorbedex.launcher.ioslauncher.ACTION_STATUS_PAUSED", app));
	}

	public static void queryStatus(Context context, App app) {
		context.sendBroadcast(statusIntent(context, "com.lorbedex.launcher.ioslauncher.ACTION_STATUS_QUERY", app));
	}

	public static void cancelDownload(Context context, App app) {
		context.sendBroadcast(statusIntent(context, "com.lorbedex.launcher.ioslauncher.ACTION_STATUS_DELETE", app));
	}

	private static Intent statusIntent(Context context, String action, App app) {
		Intent intent = new Intent(action);
		// setPackage keeps the broadcast inside this app, so receivers in other apps that listen
		// for the same action never get it.
		intent.setPackage(context.getPackageName());
		// Every command carries the package name, which is how the engine tells one download from
		// another.
		intent.putExtra("packagename", app.getPackagename());
		return intent;
	}

	/** Where the engine puts the package's APK. */
	public static String getApkPath(Context context, String packageName) {
		// The file is the baseName of the package plus ".apk", inside the download folder that
		// getDownloadDir creates if it is absent.
		return new File(DownloadUtils.getDownloadDir(context),
				FileNameUtils.baseName(packageName) + ".apk").getAbsolutePath();
	}

	/** Opens the package installer on a downloaded APK; without one, the engine shows message 164. */
	public static void install(Context context, String packageName, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may be a service or receiver, and starting an
		// activity from a non-activity context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The bundle holds the package and message type 164, so DownloadManager can tell which
			// app had no installer.
			Bundle bundle = new Bundle();
			bundle.putString("key_package_name", packageName);
			bundle.putInt("key_message_type", 164);
			DownloadManager.getInstance(context).postMessage(bundle);
		}
	}
}
