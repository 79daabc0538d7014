package com.lorbedex.launcher.plus.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;

public final class ThemeDownloader {

	interface CountCallback {
		public void onCount(int count);
	}

	RequestQueue requestQueue;

	public ThemeDownloader() {
	}

	/**
	 * Asks the theme server for the featured list and posts the new-theme notice when it holds
	 * more themes than the store showed last (ThemeSize). Before the store has shown a list there
	 * is no count to compare with, and nothing is asked.
	 */
	public void checkNewThemes(final Context context) {
		final int knownCount = context.getSharedPreferences("ThemePreferences", Context.MODE_PRIVATE).getInt("ThemeSize", -1);
		if (knownCount == -1) {
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		requestQueue.add(new StringRequest(ThemeUtils.themeListUrl(context, "featured"),
				new CountResponseListener(this, new ThemeReadyListener(this, knownCount, context)),
				new IgnoreErrorListener(this)));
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
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = PendingIntent.getActivity(context, 100,
				new Intent(context, ThemeActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationManager.notify(
				123321,
				notification);
	}
}
