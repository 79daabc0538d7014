/*
 * Static entry points for update checks and their stored state. checkUpdate starts an automatic
 * check at most once a day, guarded by the static checking flag, which AutoUpdateListener clears
 * when a result arrives. forceUpdateCheck starts a manual check that uses the agent's own dialog,
 * and downloadSilently fetches the package in the background. The last check time and the
 * has-update flag live in the default shared preferences. The text helpers turn result codes into
 * analytics values.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public final class UpdateHelper {
	/**
	 * True from the start of an automatic check until AutoUpdateListener handles its result; while
	 * it is true, checkUpdate returns at once.
	 */
	static boolean checking;

	static {
		UpdateHelper.checking = false;
	}

	public static void checkUpdate(final Context context) {
		if (context != null && !UpdateHelper.checking) {
			final long lastUpdateTime = PreferenceManager
					.getDefaultSharedPreferences(context).getLong(
							"conf_last_update_time", 0L);
			// At most one automatic check per 24 hours. A stored time of 0, meaning never checked
			// or cleared, always passes.
			if (System.currentTimeMillis() - lastUpdateTime > DateUtils.DAY_IN_MILLIS) {
				// Set before update() so that a second call made during the request is refused.
				UpdateHelper.checking = true;
				// Resets the agent's shared settings so that options left by a manual or silent
				// run do not carry over.
				UmengUpdateAgent.setDefault();
				// The popup is off because AutoUpdateListener builds its own dialog.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new AutoUpdateListener(
								context));
				UmengUpdateAgent.update(context);
			}
		}
	}

	/**
	 * Codes 0 and 1 match AutoUpdateListener's switch, where 0 is an available update and 1 is
	 * none.
	 */
	public static String checkResultText(final int n) {
		switch (n) {
		case 0: {
			return "yes";
		}
		case 1: {
			return "no";
		}
		case 2: {
			return "none wifi";
		}
		case 3: {
			return "time out";
		}
		default: {
			return "unknown";
		}
		}
	}

	/**
	 * Code 2 has no case and reports unknown.
	 */
	public static String downloadResultText(final int n) {
		String s = null;
		switch (n) {
		default: {
			s = "unknown";
			break;
		}
		case 0: {
			s = "download_fail";
			break;
		}
		case 1: {
			s = "download_success";
			break;
		}
		case 3: {
			s = "download_need_restart";
			break;
		}
		}
		return s;
	}

	public static void downloadSilently(final Context context) {
		UmengUpdateAgent.setDefault();
		// Completion goes to SilentDownloadListener, which clears the check time on success.
		UmengUpdateAgent
				.setDownloadListener(new SilentDownloadListener(
						context));
		UmengUpdateAgent.silentUpdate(context);
	}

	public static void forceUpdateCheck(final Context context,
			final UmengUpdateListener umengUpdateListener) {
		UmengUpdateAgent.setDefault();
		// A one-slot array shared by the two listeners, so the dialog listener sees what the
		// update listener found.
		final boolean[] downloaded = { false };
		// Manual checks are Wi-Fi only and use the agent's built-in popup, unlike automatic ones.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new ManualUpdateListener(
				umengUpdateListener, downloaded, context));
		UmengUpdateAgent
				.setDialogListener(new DialogButtonListener(
						downloaded, context));
		UmengUpdateAgent.forceUpdate(context);
	}

	/**
	 * Gives false for a null context or response, when no file is reported, or when the reported
	 * file no longer exists on disk.
	 */
	public static boolean isDownloaded(final Context context,
			final UpdateResponse updateResponse) {
		boolean downloaded = false;
		if (context != null && updateResponse != null) {
			final File downloadedFile = UmengUpdateAgent.downloadedFile(context,
					updateResponse);
			boolean exists = false;
			if (downloadedFile != null) {
				exists = downloadedFile.exists();
			}
			downloaded = exists;
		}
		return downloaded;
	}

	public static void resetDefaults() {
		UmengUpdateAgent.setDefault();
	}

	public static void recordUpdateTime(final Context context) {
		PreferenceHelper.setLastUpdateTime(
				PreferenceManager.getDefaultSharedPreferences(context),
				System.currentTimeMillis());
	}

	/**
	 * Writes 0, which checkUpdate's 24-hour test always passes.
	 */
	public static void clearUpdateTime(final Context context) {
		PreferenceHelper.setLastUpdateTime(
				PreferenceManager.getDefaultSharedPreferences(context), 0L);
	}

	public static void saveHasUpdate(final Context context,
			final boolean hasUpdate) {
		final SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
		edit.putBoolean("conf_has_update", hasUpdate);
		// commit writes synchronously and returns only after the value is stored.
		edit.commit();
	}

}
