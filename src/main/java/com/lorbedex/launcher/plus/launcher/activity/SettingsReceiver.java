/*
 * Broadcast receiver that reacts to every delivered intent, whatever its action or extras, by
 * calling the static SettingsActivity4Launcher.refreshSettings.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SettingsActivity4Launcher的receiver
 */
final class SettingsReceiver extends BroadcastReceiver {
    final SettingsActivity4Launcher launcher;

    SettingsReceiver(SettingsActivity4Launcher launcher) {
        this.launcher = launcher;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		SettingsActivity4Launcher.refreshSettings();
	}
}
