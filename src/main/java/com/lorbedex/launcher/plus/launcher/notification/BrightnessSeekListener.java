/*
 * Applies slider moves made by the user to the system brightness setting and to this window. The
 * window change shows at once even when the system write fails.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	BrightnessSeekListener(AllToolsActivity activity) {
		this.activity = activity;
	}

	final AllToolsActivity activity;

	@Override
	public final void onStopTrackingTouch(SeekBar v) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar v) {
	}

	@Override
	public final void onProgressChanged(SeekBar seek, int num, boolean changed) {
		// Only user drags count; the setProgress call in AllToolsActivity.onResume passes false
		// and is ignored here.
		if (changed){
			int value = seek.getProgress();
			// 亮度最低为5
			if (value <= 5) {
				value = 5;
			}
			try {
				Settings.System.putInt(activity.getContentResolver(), "screen_brightness", value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Window window = activity.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// E.g. 128 gives about 0.50, and the floor of 5 keeps the target at about 0.02 or
			// more.
			float target = value / 255.0F;
			params.screenBrightness = target < 0.0F ? -1.0F : target;
			window.setAttributes(params);
		}
	}
}
