/*
 * Shows airplane mode as a tile in AllToolsActivity's grid. Taps and long presses open the system
 * airplane-mode settings screen, and the tile never writes the setting itself. onStart registers a
 * receiver for the airplane-mode-changed broadcast and reads the state once. Each later broadcast
 * reruns refreshState, which sets the icon, label and text color and asks the activity to redraw.
 * onStop unregisters that same receiver, so it expects a matching onStart before it.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * [NotifyCenter] Notification: tool item, airplane mode
 */

public final class AirplaneTool extends ToolItem {

	public AirplaneTool(Context context) {
		super(context);
		// Field initializers run before this constructor body, so filter already exists here and
		// onStart registers the receiver with it.
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	}

	@Override
	public final void onClick() {
		Intent settingIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		context.startActivity(settingIntent);
		MobclickAgent.onEvent(context, "tools_clicked", "airplane");
	}

	@Override
	public final void onStart() {
		context.registerReceiver(receiver, filter);
		refreshState();
	}

	@Override
	public final void onStop() {
		context.unregisterReceiver(receiver);
	}

	private final class AirplaneReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
				refreshState();
			}
		}
	}

	private AirplaneReceiver receiver = new AirplaneReceiver();
	private IntentFilter filter = new IntentFilter();

	private boolean isAirplaneModeOn() {
		// Only the value 1 counts as on; a missing setting reads as 0, which shows as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
				0) == 1;
	}

	public final void refreshState() {
		iconRes = isAirplaneModeOn() ? R.drawable.tool_airmode_on : R.drawable.tool_airmode_off;
		setLabel(isAirplaneModeOn() ? R.string.notify_air_on : R.string.notify_air_off);
		colorRes = isAirplaneModeOn() ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
		((AllToolsActivity) context).refresh();
	}

	@Override
	public final void openSettings() {
		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		context.startActivity(intent);
	}
}
