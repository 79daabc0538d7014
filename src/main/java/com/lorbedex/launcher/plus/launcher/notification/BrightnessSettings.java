/*
 * Reads the two system brightness settings and falls back on any read failure. An unreadable level
 * reads as 255, full brightness, and an unreadable mode reads as 0, which callers treat as manual.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessSettings {
	public static int getBrightness(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
		} catch (Exception ex) {
			return 255;
		}
	}

	public static int getAutoBrightnessMode(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
		} catch (Exception ex) {
			return 0;
		}
	}
}
