/*
 * Toggles automatic screen brightness from a tile by writing the system brightness-mode setting.
 * autoEnabled mirrors that setting as 1 (automatic) or 0 and drives the icon, label and color set
 * in refreshState. onClick flips the value and writes it. onStart registers one ContentObserver on
 * both the brightness and the mode settings. Every change re-reads the mode and refreshes the
 * tile, and the refresh also lets AllToolsActivity lock or unlock its slider.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import com.lorbedex.launcher.plus.launcher.R;

public final class AutoBrightnessTool extends ToolItem {

	private PowerManager powerManager;
	/**
	 * 1 matches the system's automatic mode; any other value shows the tile as off.
	 */
	private int autoEnabled = 0;
	private BrightnessObserver observer;

	public AutoBrightnessTool(Context context) {
		super(context);
		this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Handler() binds to the constructing thread's looper, so onChange runs on the thread that
		// built the tile, the activity's main thread.
		this.observer = new BrightnessObserver(new Handler());
		refreshState();
	}

	@Override
	public final void onClick() {
		// If the write below fails, the setting is read back so the tile shows the real mode.
		if (autoEnabled == 1) {
			autoEnabled = 0;
		} else {
			autoEnabled = 1;
		}
		try {
			Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", autoEnabled);
			Uri uri = Settings.System.getUriFor("screen_brightness");
			// Notifying the brightness URI reaches observers of that setting, including this
			// tile's own observer once it is registered.
			context.getContentResolver().notifyChange(uri, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			autoEnabled = BrightnessSettings.getAutoBrightnessMode(context);
		}
		refreshState();
	}

	@Override
	public final void onStart() {
		observer.resolver.registerContentObserver(Settings.System.getUriFor("screen_brightness"),
				false, observer);
		observer.resolver.registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"),
				false, observer);
		// onChange re-reads the mode too, so changes made elsewhere show.
		autoEnabled = BrightnessSettings.getAutoBrightnessMode(context);
		refreshState();
	}

	@Override
	public final void onStop() {
		// One call removes the observer from both URIs.
		observer.resolver.unregisterContentObserver(observer);
	}

	final void refreshState() {
		boolean autoChecked = (autoEnabled == 1);
		iconRes = autoChecked ? R.drawable.tool_brightness_auto : R.drawable.tool_brightness_auto_off;
		setLabel(autoChecked ? R.string.notify_auto_brightness_on
				: R.string.notify_auto_brightness_off);
		colorRes = autoChecked ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
		((AllToolsActivity) context).refresh();
	}

	@Override
	public final void openSettings() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.DisplaySettings"));
		intent.setAction("android.intent.action.VIEW");
		this.context.startActivity(intent);
	}

	private final class BrightnessObserver extends ContentObserver {
		/**
		 * Set when the observer is created in the tile's constructor, from the outer tile's
		 * context.
		 */
		ContentResolver resolver = context.getContentResolver();

		public BrightnessObserver(Handler handler) {
			super(handler);
		}

		@Override
		public final void onChange(boolean selfChange) {
			super.onChange(selfChange);
			autoEnabled = BrightnessSettings.getAutoBrightnessMode(context);
			refreshState();
		}
	}

}
