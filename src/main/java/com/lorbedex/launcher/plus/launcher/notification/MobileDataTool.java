/*
 * Toggles mobile data through BackgroundService and shows its state. onStart registers for the
 * app's own data-state broadcast, and each broadcast reruns refreshState. switching blocks taps
 * from the moment an enable request starts its animation until refreshState handles a changed
 * state.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.lorbedex.launcher.plus.launcher.BackgroundService;
import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * [NotifyCenter] Notification: tool item, mobile data connection
 */
public final class MobileDataTool extends ToolItem {
	public MobileDataTool(Context context) {
		super(context);
	}

	boolean switching = false;
	/**
	 * -1 means nothing has been drawn yet, so the first refreshState always updates the tile.
	 * After that it returns early unless the state flipped, e.g. 1 followed by 1 does nothing.
	 */
	int lastState = -1 ;

	private DataStateReceiver receiver = new DataStateReceiver();
	private IntentFilter filter = new IntentFilter(
			"com.lorbedex.launcher.notify.data.state");
	
	@Override
	public final void onClick() {
		if (switching)
			return;		
		MobclickAgent.onEvent(context, "tools_clicked", "dataconnection");

		// 通过BackgroundService切换移动数据
		if (BackgroundService.isMobileDataEnabled()) {
			// Disabling starts no animation and leaves switching false.
			BackgroundService.setMobileDataEnabled(false);
		} else {
			switching = true;
			// ToolClickListener assigns iconView for this tile on every tap, before it calls
			// onClick.
			ImageView img = iconView;
			img.setImageResource(R.drawable.frame_mobile_data);
			((AnimationDrawable) img.getDrawable()).start();
			BackgroundService.setMobileDataEnabled(true);
		}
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

	final void refreshState() {
		boolean connected = BackgroundService.isMobileDataEnabled();
		int newState = (connected) ? 1: 0;
		// An unchanged state also leaves switching set, so taps stay blocked until a real change
		// arrives.
		if(lastState != -1 && lastState == newState){
			return;
		}else{
			lastState = newState;
		}
		setLabel(connected ? R.string.notify_connection_on
				: R.string.notify_connection_off);
		iconRes = connected ? R.drawable.tool_cellular_on
				: R.drawable.tool_cellular_off;
		colorRes = connected ? R.color.notify_txt_on_color
				: R.color.notify_txt_off_color;
		((AllToolsActivity) context).refresh();
		// 刷新好之后，处于闲置状态，可以继续切换
		switching = false;

	}

	@Override
	public final void openSettings() {
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		context.startActivity(intent);
	}

	private final class DataStateReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("com.lorbedex.launcher.notify.data.state".equals(intent
					.getAction())) {
				refreshState();
			}
		}
	}
}
