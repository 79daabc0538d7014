/*
 * Shows whether the GPS location provider is enabled, and sends taps and long presses to the
 * system location settings. The tile has no listener. The state is read only in onStart, so
 * changes made in the settings screen show once the activity resumes and calls onStart again.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * [NotifyCenter] Notification: tool item, GPS mode
 */

public final class GpsTool extends ToolItem {

	public GpsTool(Context context) {
		super(context);
	}

	private static boolean isGpsEnabled(Context context) {
		// Checks only the GPS provider, not network location.
		return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
				LocationManager.GPS_PROVIDER);
	}

	@Override
	public final void onClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "gps");
		Intent localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(localIntent);
	}

	@Override
	public final void onStart() {
		setLabel(isGpsEnabled(context) ? R.string.notify_gps_on
				: R.string.notify_gps_off);
		iconRes = isGpsEnabled(context) ? R.drawable.tool_locate_on : R.drawable.tool_locate_off;
		colorRes = isGpsEnabled(context) ? R.color.notify_txt_on_color
				: R.color.notify_txt_off_color;
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void openSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
}
