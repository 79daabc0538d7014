/*
 * Shows a toast when the brightness area is tapped while the slider is disabled, which
 * AllToolsActivity does in automatic brightness mode.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.view.View;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.R;

final class BrightnessWarnListener implements View.OnClickListener {
	final AllToolsActivity activity;

	BrightnessWarnListener(AllToolsActivity all_tools) {
		activity = all_tools;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.brightnessSeekBar.isEnabled()) {
			long curTime = System.currentTimeMillis();
			// Allows at most one toast per 1000 ms, using a timestamp kept on the activity.
			if (curTime - activity.lastWarnTime >= 1000) {
				activity.lastWarnTime = curTime;
				Toast.makeText(activity, R.string.notify_warn_close_bright, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
