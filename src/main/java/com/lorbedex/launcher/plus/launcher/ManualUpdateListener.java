/*
 * Update listener for user-started checks made through forceUpdateCheck. It forwards the result to
 * the caller's listener first. It then stores, in the one-slot array it shares with
 * DialogButtonListener, whether the package file already exists. Finally it reports the result as
 * a manual-check analytics event.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;

import com.lorbedex.launcher.common.util.ReportParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

final class ManualUpdateListener implements UmengUpdateListener {
	final Context context;

	final UmengUpdateListener listener;

	final boolean[] resultHolder;

	ManualUpdateListener(final UmengUpdateListener listener,
			final boolean[] resultHolder, final Context context) {
		this.listener = listener;
		this.resultHolder = resultHolder;
		this.context = context;
	}

	@Override
	public final void onUpdateReturned(final int n,
			final UpdateResponse updateResponse) {
		if (this.listener != null) {
			this.listener.onUpdateReturned(n, updateResponse);
		}
		// isDownloaded gives false for a null response, so a check without a response counts as
		// not downloaded.
		this.resultHolder[0] = UpdateHelper.isDownloaded(this.context,
				updateResponse);
		final Map<String, String> params = ReportParams.getBaseParams(this.context);
		params.put("key_trigger_from", "val_trigger_from_manual");
		params.put("key_check_result", UpdateHelper.checkResultText(n));
		params.put("key_is_downloaded", String.valueOf(this.resultHolder[0]));
		MobclickAgent.onEvent(this.context,
				"evt_check_update_manual", params);
	}
}
