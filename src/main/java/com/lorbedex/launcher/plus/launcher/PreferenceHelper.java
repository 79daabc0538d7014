package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorbedex.launcher.common.util.StringUtils;

/**
 * Static preference helpers. All use the default SharedPreferences except the guide flag and
 * setLastUpdateTime. Every write uses commit, which writes on the calling thread.
 */
public final class PreferenceHelper {

	/**
	 * Writes to the given preferences, not necessarily the default file.
	 */
	public static void setLastUpdateTime(SharedPreferences paramSharedPreferences, long newTime) {
		SharedPreferences.Editor localEditor = paramSharedPreferences.edit();
		localEditor.putLong("conf_last_update_time", newTime);
		localEditor.commit();
	}

	public static boolean hasUpdate(Context paramContext) {
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getBoolean("conf_has_update", false);
	}

	public static void hideKukoolGuide(Context context) {
		// A separate preferences file; mode 0 is private.
		SharedPreferences sp = context.getSharedPreferences("guide_preferences_kukool", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("show_guide_kukool", false);
		editor.commit();
	}

	public static String getApplyingPackage(Context context) {
		String applyingPackageString = loadString(context, "applying_now");
		// A missing or empty value is replaced by this app's package and stored, so later calls
		// return it.
		if (StringUtils.isEmpty(applyingPackageString)) {
			applyingPackageString = context.getPackageName();
			savePrefString(context, "applying_now", applyingPackageString);
		}
		return applyingPackageString;
	}

	public static boolean isNotificationToggleOn(Context paramContext) {
		// On legacy devices this is always off, whatever is stored.
		if (!LauncherApp.isLegacyDevice()) {
			return loadBoolean(paramContext, "conf_notification_toggle", false);
		} else {
			return false;
		}
	}

	public static void setNotificationToggle(Context paramContext, boolean val) {
		// On legacy devices false is stored whatever val is.
		savePrefBoolean(paramContext, "conf_notification_toggle", val && !LauncherApp.isLegacyDevice());
	}

	public static void setChargeLockerCanShow(Context paramContext, boolean val) {
		savePrefBoolean(paramContext, "conf_charge_locker_can_show", val && !LauncherApp.isLegacyDevice());
	}

	public static boolean isNegativeToggleOn(Context paramContext) {
		// Defaults to on for non-legacy devices.
		if(!LauncherApp.isLegacyDevice())
			return loadBoolean(paramContext, "conf_negative_toggle", true);
		else
			return false;
	}

	public static boolean isNegativeCanShow(Context paramContext)
	{
		if (!LauncherApp.isLegacyDevice())
			return loadBoolean(paramContext, "conf_negative_can_show", true);
		else
			return false;
	}

	public static boolean isSwingEffectEnabled(Context paramContext)
	{
		// Needs both the flag and one of the two swing styles.
		return (loadBoolean(paramContext, "key_swing_effect_enable", false)) && ((PrefKeys.getCurrentStyle().equals(PrefKeys.STYLE_SWING)) || (PrefKeys.getCurrentStyle().equals(PrefKeys.STYLE_SWING_ALT)));
	}

	/**
	 *#############################################################################
	 * method for SharedPreferences util
	 *#############################################################################
	 */

	public static void savePrefBoolean(Context paramContext, String paramString, boolean paramBoolean) {
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putBoolean(paramString, paramBoolean)
				.commit();
	}

	public static void savePrefInt(Context paramContext, String paramString, int paramInt) {
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putInt(paramString, paramInt).commit();
	}

	public static void savePrefString(Context paramContext, String paramString1, String paramString2) {
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putString(paramString1, paramString2)
				.commit();
	}

	public static boolean loadBoolean(Context paramContext, String paramString, boolean paramDefault) {
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getBoolean(paramString, paramDefault);
	}

	public static String loadString(Context paramContext, String paramString) {
		// A missing key gives "" rather than null.
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getString(paramString, "");
	}

	public static String loadStringWithDefault(Context paramContext, String paramString1, String paramString2) {
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getString(paramString1, paramString2);
	}

	public static int loadInt(Context paramContext, String paramString, int paramInt) {
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getInt(paramString, paramInt);
	}
}
