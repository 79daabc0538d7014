/*
 * Download listener for silent update downloads. On result 1 (success) it clears the stored check
 * time, so the next checkUpdate runs at once. For every result it reports the outcome and the
 * Wi-Fi state as an analytics event. Start and progress callbacks do nothing.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;

import com.lorbedex.launcher.common.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;

import java.util.HashMap;

final class SilentDownloadListener implements UmengDownloadListener {
	final Context context;

	SilentDownloadListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void OnDownloadEnd(final int result, final String file) {
		switch (result) {
		case 1: {
			UpdateHelper.clearUpdateTime(this.context);
			break;
		}
		}
		final HashMap<String, String> m = new HashMap<String, String>();
		m.put("key_download_complete_status",
				UpdateHelper.downloadResultText(result));
		m.put("key_wifi_enable",
				String.valueOf(NetworkUtils.isWifiConnected(this.context)));
		MobclickAgent.onEventValue(this.context,
				"evt_silent_download_complete", m, 0);
	}

	@Override
	public final void OnDownloadStart() {
	}

	@Override
	public final void OnDownloadUpdate(final int progress) {
	}
}
