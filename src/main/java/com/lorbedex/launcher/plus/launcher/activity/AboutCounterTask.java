/*
 * Runnable that fetches a count over HTTP and posts the outcome to the launcher's handler as a
 * success or fallback task. The URL is the one saved under about_counter_url, or the resource
 * default. It writes launcher.statusText before posting, so the success task reads finished text.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.utilities.Util;

import java.text.DecimalFormat;

final class AboutCounterTask implements Runnable {
    final SettingsActivity4Launcher launcher;

    AboutCounterTask(SettingsActivity4Launcher launcher) {
        this.launcher = launcher;
    }

	@Override
	public final void run() {
		try {
			String content = Util
					.getHttpData(PreferenceHelper.loadStringWithDefault(launcher, "about_counter_url", launcher.getString(R.string.about_counter_url)));
			// When getHttpData returns its error marker, nothing is posted and the current text
			// stays as it was.
			if (!content.equals("getHttpData error")) {
				// Groups thousands, so content 1234567 becomes 1,234,567; content that is not a
				// number throws, and the fallback task is posted.
				DecimalFormat decimalFormat = new DecimalFormat(",###");
				String formatedCount = decimalFormat.format(Integer
						.parseInt(content));
				launcher.statusText = launcher.getResources().getString(R.string.about_ad);
				launcher.statusText = String.format(launcher.statusText, formatedCount);
				launcher.handler.post(new AboutCounterSuccessTask(this));
			}
		} catch (Exception e) {
			launcher.handler.post(new AboutCounterFallbackTask(this));
		}
	}
}
