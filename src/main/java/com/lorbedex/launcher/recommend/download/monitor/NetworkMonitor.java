/*
 * Built with the engine's handler. On each broadcast it receives, it checks the connection and
 * sends message 122 only when no network is connected; regaining a network sends nothing.
 */
package com.lorbedex.launcher.recommend.download.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lorbedex.launcher.recommend.download.util.DownloadUtils;

/**
 * Tells the handler (message 122) when the network is lost, so the running downloads pause.
 */
public class NetworkMonitor extends BroadcastReceiver {
	private final Handler handler;

	public NetworkMonitor(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getNetworkType returns -1 when no network is connected, including one still connecting.
		if (DownloadUtils.getNetworkType(context) == -1) {
			handler.sendEmptyMessage(122);
		}
	}
}
