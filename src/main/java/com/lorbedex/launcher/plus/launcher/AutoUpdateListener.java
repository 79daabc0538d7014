/*
 * Handles the result of an automatic update check started by UpdateHelper.checkUpdate. When an
 * update exists and its package is already on disk, it shows a custom dialog unless that version
 * was ignored. When the package is not on disk yet, it starts a silent download instead. The
 * dialog's click listener and dismiss listener share a one-slot action array, so the chosen button
 * is acted on only when the dialog closes. Every result ends by clearing UpdateHelper.checking and
 * sending a check-result analytics event.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbedex.launcher.common.util.NetworkUtils;
import com.lorbedex.launcher.common.util.ReportParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class AutoUpdateListener implements UmengUpdateListener {
	final Context context;

	final UmengUpdateListener listener;

	AutoUpdateListener(final Context context) {
		this.context = context;
		this.listener = null;
	}

	@Override
	public final void onUpdateReturned(final int n,
			final UpdateResponse tempUpdateResponse) {
		// Computed once, before any dialog or download, and reused in the final report, so that
		// report reflects the state at the time the result arrived.
		final boolean downloaded = UpdateHelper.isDownloaded(this.context,
				tempUpdateResponse);
		// Code 1 means no update and 0 means one is available. Other codes, such as 2 and 3 in
		// checkResultText, skip the switch and record no check time, so the next checkUpdate is
		// not held back a day.
		switch (n) {
		case 1: {
			UpdateHelper.recordUpdateTime(this.context);
			UpdateHelper.saveHasUpdate(this.context,
					tempUpdateResponse.hasUpdate);
			break;
		}
		case 0: {
			// Only a package that is already downloaded leads to the dialog; otherwise control
			// falls through to the silent download below.
			if (downloaded) {
				if (UmengUpdateAgent.isIgnore(this.context,
						tempUpdateResponse)) {
					// An ignored version gets only an analytics event and no dialog.
					final HashMap<String, String> m = new HashMap<String, String>();
					m.put("key_is_downloaded",
							String.valueOf(UpdateHelper.isDownloaded(
									this.context, tempUpdateResponse)));
					m.put("key_target_version", tempUpdateResponse.version);
					MobclickAgent.onEvent(this.context, "evt_is_ignore_version",
							m);
				} else {
					File downloadedFile;
					if (tempUpdateResponse == null) {
						downloadedFile = null;
					} else {
						downloadedFile = UmengUpdateAgent.downloadedFile(
								this.context, tempUpdateResponse);
					}
					final boolean fileDownloaded;
					if (downloadedFile != null) {
						fileDownloaded = true;
					} else {
						fileDownloaded = false;
					}
					// Passed as the click listener's flag array; it stays false here, so close and
					// cancel leave the action at 6.
					final boolean[] ignoreOnClose = {false};
					// action taken when the dialog is dismissed without a choice: "not now"
					final int[] action = { 6 };
					final Dialog dialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
					final View view = LayoutInflater.from(this.context)
							.inflate(R.layout.umeng_update_dialog_custom, null);
					// The click listener writes action[0] and dismisses; the dismiss listener,
					// registered before the dialog is shown, reads the value afterwards and acts
					// on it.
					final UpdateDialogClickListener updateDialogClickListener = new UpdateDialogClickListener(
							action, ignoreOnClose, dialog);
					dialog.setOnDismissListener(new UpdateDismissListener(
							action, downloadedFile, this.context, tempUpdateResponse,
							fileDownloaded));
					((ConnectivityManager) this.context
							.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					// The Wi-Fi indicator shows only when Wi-Fi is off and the file still has to
					// be downloaded.
					final int visibility = (
							(NetworkUtils.isWifiConnected(this.context) || fileDownloaded) ? View.GONE
									: View.VISIBLE);
					view.findViewById(R.id.umeng_update_wifi_indicator)
							.setVisibility(visibility);
					view.findViewById(R.id.umeng_update_id_ok)
							.setOnClickListener(updateDialogClickListener);
					view.findViewById(R.id.umeng_update_id_cancel)
							.setOnClickListener(updateDialogClickListener);
					view.findViewById(R.id.umeng_update_id_ignore)
							.setOnClickListener(updateDialogClickListener);
					view.findViewById(R.id.umeng_update_id_close)
							.setOnClickListener(updateDialogClickListener);
					final String newVersion = this.context
							.getString(R.string.UMNewVersion);
					final String targetSize = this.context
							.getString(R.string.UMTargetSize);
					final String updateSize = this.context
							.getString(R.string.UMUpdateSize);
					final String updateContent = this.context
							.getString(R.string.UMUpdateContent);
					final String installApk = this.context
							.getString(R.string.UMDialog_InstallAPK);
					String format;
					// A downloaded package gets an install prompt. Otherwise the text lists the
					// full size, and for a delta update it adds a second line with the update
					// size.
					if (fileDownloaded) {
						format = String.format("%s %s\n%s\n\n%s\n%s\n", newVersion,
								tempUpdateResponse.version, installApk, updateContent,
								tempUpdateResponse.updateLog);
					} else {
						String deltaSize;
						if (tempUpdateResponse.delta) {
							deltaSize = String.format("\n%s %s", updateSize,
									NetworkUtils.formatSize(tempUpdateResponse.size));
						} else {
							deltaSize = "";
						}
						format = String.format("%s %s\n%s %s%s\n\n%s\n%s\n", newVersion,
								tempUpdateResponse.version, targetSize,
								NetworkUtils.formatSize(tempUpdateResponse.target_size), deltaSize,
								updateContent, tempUpdateResponse.updateLog);
					}
					final TextView textView = (TextView) view
							.findViewById(R.id.umeng_update_content);
					textView.requestFocus();
					textView.setText(format);
					dialog.setContentView(view);
					boolean shown = true;
					// A failure to show is recorded as shown=false in the report instead of
					// propagating.
					try {
						dialog.show();
					} catch (Exception ex) {
						shown = false;
					}
					try {
						final Map<String, String> params = ReportParams.getBaseParams(this.context);
						params.put("key_trigger_from", "val_trigger_from_auto");
						params.put("key_is_downloaded",
								String.valueOf(fileDownloaded));
						params.put("key_is_delta",
								String.valueOf(tempUpdateResponse.delta));
						params.put("key_show_update_dialog_success",
								String.valueOf(shown));
						// The event value is the size in whole MiB by integer division, using the
						// patch size for delta updates. For example, 5,242,880 bytes gives 5, and
						// anything under 1 MiB gives 0. Any exception here only skips this report.
						MobclickAgent.onEventValue(
								this.context,
								"evt_show_update_dialog",
								params,
								tempUpdateResponse.delta ? (Integer.valueOf(
										tempUpdateResponse.size).intValue() / 1024 / 1024)
										: (Integer
												.valueOf(
														tempUpdateResponse.target_size)
												.intValue() / 1024 / 1024));
					} catch (Exception ex2) {
					}
				}
				// Both the dialog path and the ignored path record the check time, which holds off
				// the next automatic check for 24 hours.
				UpdateHelper.recordUpdateTime(this.context);
				UpdateHelper.saveHasUpdate(this.context,
						tempUpdateResponse.hasUpdate);
				break;
			}
			// The package is not downloaded yet, so it is fetched in the background; a later check
			// finds the file and offers the dialog.
			UpdateHelper.downloadSilently(this.context);
			UpdateHelper.recordUpdateTime(this.context);
			UpdateHelper.saveHasUpdate(this.context,
					tempUpdateResponse.hasUpdate);
			break;
		}
		}
		if (this.listener != null) {
			this.listener.onUpdateReturned(n, tempUpdateResponse);
		}
		// Cleared after every result code so that UpdateHelper.checkUpdate can start another
		// check.
		UpdateHelper.checking = false;
		final Map<String, String> params = ReportParams.getBaseParams(this.context);
		params.put("key_trigger_from", "val_trigger_from_auto");
		params.put("key_check_result", UpdateHelper.checkResultText(n));
		params.put("key_is_downloaded", String.valueOf(downloaded));
		MobclickAgent.onEventValue(this.context, "evt_check_update",
				params, 0);
	}
}
