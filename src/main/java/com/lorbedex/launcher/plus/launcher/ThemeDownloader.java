package com.lorbedex.launcher.plus.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;

import org.json.JSONArray;
import org.json.JSONException;

public final class ThemeDownloader {

	interface ProgressCallback {
		public void onProgress(int p1);
	}

	RequestQueue requestQueue;

	public ThemeDownloader() {
	}

	/**
	 * Returns -1 when s is not a JSON array, so callers can tell a failed parse from an empty
	 * array (0).
	 */
	static int countJsonArray(final String s) {
		int length = -1;
		try {
			length = new JSONArray(s).length();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return length;
	}

	/**
	 * Posts under a fixed id, so a later notice replaces the earlier one instead of stacking.
	 */
	static void showNotification(final Context context, final String s) {
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService("notification");
		final Notification notification = new Notification(
				R.drawable.ic_launcher, s, System.currentTimeMillis());
		notification.flags = 0x10;
		PendingIntent.getActivity(context, 100,
				new Intent(context, ThemeActivity.class), 268435456);
		notificationManager.notify(
				123321,
				notification);
	}
}
