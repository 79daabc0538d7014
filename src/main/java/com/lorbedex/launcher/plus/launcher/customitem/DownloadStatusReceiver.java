/*
 * Turns download broadcasts for one RecommendCustomItem into its status and percentage. A status
 * change starts the item's reveal or pause-symbol animation, and every handled update ends in
 * addToHome(). A network-check reply instead runs the click or shows a toast. The first time
 * progress reaches 100 percent, the receiver unregisters itself and records recommendstate 2.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.DownloadingListener;
import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

final class DownloadStatusReceiver extends BroadcastReceiver {
	final RecommendCustomItem item;

	DownloadStatusReceiver(RecommendCustomItem recommendCustomItem) {
		this.item = recommendCustomItem;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Locks the item so these field updates do not interleave with other code synchronized on
		// the same item; only broadcasts whose packagename matches title2 are handled.
		synchronized (item) {
			if (intent.getStringExtra("packagename")
					.equals(item.title2)) {

				int percentage = 0;
				DownloadingListener.Status status = DownloadingListener.Status.Normal;

				if (intent.getAction()
						.equals("com.lorbedex.launcher.iosapp.recommend_download_progress")) {
					status = DownloadingListener.Status.Downloading;
					percentage = intent.getIntExtra("percentage", 0);

					if (percentage == 100) {
						// Runs only once, because the receiver is unregistered and
						// downloadReceiver nulled here, so release() later skips unregistering it
						// again.
						if (item.status != DownloadingListener.Status.Downloaded) {
							// The download has just finished: stop listening
							// and store the new state.
							MobclickAgent.onEvent(item.appContext,
									"recommend_finish_download");
							item.appContext.unregisterReceiver(item.downloadReceiver);
							item.downloadReceiver = null;
							item.intent.putExtra("recommendstate", 2);
							item.callback.updateItemIntent(item.itemId, item.intent);
						}

						status = DownloadingListener.Status.Downloaded;
					}
				} else if (intent.getAction()
						.equals("com.lorbedex.launcher.ioslauncher.STATUS_QUERY_RETURN")) {

					// A missing downloadingstatus defaults to 1 and reads as Pausing; any value
					// other than 0 or 1 means Normal.
					switch (intent.getIntExtra("downloadingstatus", 1)) {
					case 0:
						status = DownloadingListener.Status.Downloading;
						break;
					case 1:
						status = DownloadingListener.Status.Pausing;
						break;
					default:
						status = DownloadingListener.Status.Normal;
						break;
					}

					percentage = intent.getIntExtra("percentage", 0);

				} else if (intent.getAction()
						.equals("com.lorbedex.launcher.ioslauncher.STATUS_PAUSED_RETURN")) {
					status = DownloadingListener.Status.Pausing;
					// The paused reply keeps the last stored percentage.
					percentage = item.percentage;
				} else if (intent.getAction()
						.equals("recommend_ensure_network_return")) {
					boolean result = intent.getBooleanExtra(
							"recommend_ensure_network_result", false);

					if (result == true) {
						// The network is available, go on with the click.
						item.handleClick();
					} else {
						Toast.makeText(item.appContext,
								R.string.network_not_avaliable,
								Toast.LENGTH_SHORT).show();
					}

					// no need to call 'item.addToHome()'
					return;
				}

				item.percentage = percentage;

				// Only a status change animates. While reveal is still set, the layer is revealed
				// from radius 0. A first 100 percent restarts the reveal from half radius.
				// Otherwise the pause symbol shrinks from 1 to 0 on resuming and grows from 0 to 1
				// on pausing.
				if (this.item.status != status) {

					if (item.reveal) {
						item.animateProgress(0);
					} else {
						if (percentage == 100) {
							item.reveal = true;
							item.animateProgress(0.5f);
						} else {
							if (status == DownloadingListener.Status.Downloading) {
								item.animatePause(1, 0);
							} else {
								item.animatePause(0, 1);
							}
						}
					}

				}

				item.status = status;
				item.addToHome();
			}
		}
	}
}
