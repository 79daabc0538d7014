/*
 * Static helpers over SharedPreferences, mostly the default file, and every write goes through
 * commit, so it finishes synchronously. Feature toggles read false on legacy devices, and the
 * setters store false there. getApplyingPackage stores the app's own package the first time it
 * finds no value.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorbedex.launcher.common.util.StringUtils;

public final class PreferenceHelper {

	public static void setLastUpdateTime(SharedPreferences prefs, long newTime) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("conf_last_update_time", newTime);
		// commit writes to disk before returning, so avoid calling this on a latency-sensitive
		// thread.
		editor.commit();
	}

	public static boolean hasUpdate(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("conf_has_update", false);
	}

	public static void hideKukoolGuide(Context context) {
		// A separate preferences file.
		SharedPreferences sp = context.getSharedPreferences("guide_preferences_kukool", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("show_guide_kukool", false);
		editor.commit();
	}

	public static String getApplyingPackage(Context context) {
		String applyingPackageString = loadString(context, "applying_now");
		// A missing or empty value falls back to this app's package and is saved, so later reads
		// return it directly.
		if (StringUtils.isEmpty(applyingPackageString)) {
			applyingPackageString = context.getPackageName();
			savePrefString(context, "applying_now", applyingPackageString);
		}
		return applyingPackageString;
	}

	public static boolean isNotificationToggleOn(Context context) {
		// On legacy devices this is always false, whatever is stored.
		if (!LauncherApp.isLegacyDevice()) {
			return loadBoolean(context, "conf_notification_toggle", false);
		} else {
			return false;
		}
	}

	public static void setNotificationToggle(Context context, boolean val) {
		// On legacy devices false is stored even when val is true.
		savePrefBoolean(context, "conf_notification_toggle", val && !LauncherApp.isLegacyDevice());
	}

	public static void setChargeLockerCanShow(Context context, boolean val) {
		// As with the notification toggle, legacy devices always store false.
		savePrefBoolean(context, "conf_charge_locker_can_show", val && !LauncherApp.isLegacyDevice());
	}

	public static boolean isNegativeToggleOn(Context context) {
		// Unlike the notification toggle, this defaults to true when nothing is stored.
		if(!LauncherApp.isLegacyDevice())
			return loadBoolean(context, "conf_negative_toggle", true);
		else
			return false;
	}

	public static boolean isNegativeCanShow(Context context)
	{
		if (!LauncherApp.isLegacyDevice())
			return loadBoolean(context, "conf_negative_can_show", true);
		else
			return false;
	}

	public static boolean isSwingEffectEnabled(Context context)
	{
		// Requires both the stored flag and a current style equal to one of the two swing styles.
		return (loadBoolean(context, "key_swing_effect_enable", false)) && ((PrefKeys.getCurrentStyle().equals(PrefKeys.STYLE_SWING)) || (PrefKeys.getCurrentStyle().equals(PrefKeys.STYLE_SWING_ALT)));
	}

	/**
	 *#############################################################################
	 * method for SharedPreferences util
	 *#############################################################################
	 */

	public static void savePrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value)
				.commit();
	}

	public static void savePrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static void savePrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value)
				.commit();
	}

	public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static String loadString(Context context, String key) {
		// A missing key reads as the empty string, which getApplyingPackage treats as unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static String loadStringWithDefault(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static int loadInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}
}
