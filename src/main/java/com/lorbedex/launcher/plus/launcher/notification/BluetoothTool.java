/*
 * Shows and toggles the Bluetooth radio from a tile. onClick turns the adapter off when it is on
 * or turning on, and on when it is off or turning off, so a tap during a transition reverses it.
 * The receiver listens for adapter state changes and A2DP connection changes, and each one reruns
 * refreshState. refreshState maps the four adapter states to label, icon and color, then asks
 * AllToolsActivity to redraw. A long press opens the system Bluetooth settings.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * [NotifyCenter] Notification: tool item, bluetooth
 */

public final class BluetoothTool extends ToolItem {

	private BluetoothReceiver receiver;

	private IntentFilter filter;

	private BluetoothAdapter adapter;

	public BluetoothTool(Context context) {
		super(context);
		// Generic label, used until onStart reads the real state.
		setLabel(R.string.notify_bluetooth);
		// Returns null on devices without Bluetooth; onClick and onStart skip it in that case.
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.receiver = new BluetoothReceiver();
		this.filter = new IntentFilter();
		this.filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// A2DP connection changes also trigger a refresh, although the tile shows only the adapter
		// state.
		this.filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
	}

	@Override
	public final void onClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "bluetooth");
		if (adapter == null) {
			return;
		}
		// Any other state value matches no case and does nothing.
		switch (adapter.getState()) {
		case BluetoothAdapter.STATE_ON:
			adapter.disable();
			break;
		case BluetoothAdapter.STATE_OFF:
			adapter.enable();
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			adapter.disable();
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			adapter.enable();
			break;
		}
	}

	@Override
	public final void onStart() {
		context.registerReceiver(receiver, filter);
		if (adapter != null) {
			refreshState();
		}
	}

	@Override
	public final void onStop() {
		context.unregisterReceiver(receiver);
	}

	private final class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					|| BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				refreshState();
			}
		}
	}

	final void refreshState() {
		int state = adapter.getState();
		switch (state) {
		case BluetoothAdapter.STATE_OFF:
			setLabel(R.string.notify_bluetooth_off);
			iconRes = R.drawable.tool_bluetooth_off;
			colorRes = R.color.notify_txt_off_color;
			break;
		case BluetoothAdapter.STATE_ON:
			setLabel(R.string.notify_bluetooth_on);
			iconRes = R.drawable.tool_bluetooth_on;
			colorRes = R.color.notify_txt_on_color;
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			setLabel(R.string.notify_bluetooth_opening);
			// iconView is set only after the tile has been tapped. The animation frames go
			// straight onto that view, and iconRes keeps its old value.
			if (iconView != null) {
				iconView.setImageResource(R.drawable.frame_bluetooth);
				((AnimationDrawable) iconView.getDrawable()).start();
			}
			colorRes = R.color.notify_txt_on_color;
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			// iconRes is left as it was, so the on icon stays until STATE_OFF arrives.
			setLabel(R.string.notify_bluetooth_closing);
			colorRes = R.color.notify_txt_off_color;
			break;
		}
		((AllToolsActivity) context).refresh();
	}

	@Override
	public final void openSettings() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		context.startActivity(intent);
	}
}
