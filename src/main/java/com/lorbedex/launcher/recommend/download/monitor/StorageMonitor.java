/*
 * Sends message 120 to its handler on every broadcast it receives, without reading the intent, so
 * the intent filter it is registered with decides what triggers it.
 */
package com.lorbedex.launcher.recommend.download.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the handler (message 120) when the storage is ejected, so the running downloads pause.
 */
public class StorageMonitor extends BroadcastReceiver {
	private final Handler handler;

	public StorageMonitor(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(120);
	}
}
