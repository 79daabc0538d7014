/*
 * Toggles the shared torch held by BackgroundService and keeps each tile showing it in step.
 * onStart fetches that TorchView and its last toggle time and registers for the torch broadcast.
 * onClick shows or hides the torch and broadcasts the new state. Each received broadcast,
 * including the tile's own, reruns refreshState to set the icon and color.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorbedex.launcher.plus.launcher.BackgroundService;
import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * [NotifyCenter] Notification All tools panel: tool item, flash light mode
 */

public final class TorchTool extends ToolItem {

	private TorchView torch;
	private TorchReceiver receiver = new TorchReceiver();
	/**
	 * The same action string that onClick sends, so this tile also receives its own broadcasts.
	 */
	IntentFilter filter = new IntentFilter("kukool.notify.light");

	public TorchTool(Context context) {
		super(context);
	}

	private long lastToggle;

	/**
	 * 切换全局的手电筒打开状态，并发出广播给其他槽
	 */
	@Override
	public final void onClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "torch");
		long curTime = System.currentTimeMillis();
		// Taps within 500 ms of the last toggle are ignored, e.g. a toggle at t=1000 and a tap at
		// t=1300 does nothing. lastToggle starts from BackgroundService's recorded time.
		if (curTime - lastToggle < 500) {
			return;
		}
		lastToggle = curTime;
		if (torch != null) {
			if (torch.torchOn) {
				torch.hide();
			} else {
				torch.show();
			}
		}
		Intent intent = new Intent("kukool.notify.light");
		// Broadcasts the state after hide or show has run.
		intent.putExtra("kukool.notify.light.value", torch.torchOn);
		context.sendBroadcast(intent);
	}

	private final class TorchReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kukool.notify.light")) {
				refreshState();
			}
		}
	}

	@Override
	public final void onStart() {
		context.registerReceiver(receiver, filter);
		torch = BackgroundService.getTorch();
		lastToggle = BackgroundService.getTorchToggleTime();
		refreshState();
	}

	@Override
	public final void onStop() {
		context.unregisterReceiver(receiver);
	}

	// 刷新当前的手电筒的信息状态
	final void refreshState() {
		iconRes = torch.torchOn ? R.drawable.tool_torch_on : R.drawable.tool_torch_off;
		setLabel(R.string.notify_light);
		colorRes = torch.torchOn ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
		((AllToolsActivity) context).refresh();
	}

	@Override
	public void openSettings() {
	}

}
