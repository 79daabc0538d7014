/*
 * Preference click handler that opens ActivityShortcutManagement with extra mode 1 under request
 * code 0, and returns true to mark the click as handled.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.preference.Preference;

final class OpenShortcutManagerListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final ActivityPreference activity;

	OpenShortcutManagerListener(final ActivityPreference activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final Intent intent = new Intent(this.activity,
				ActivityShortcutManagement.class);
		intent.putExtra("mode", 1);
		this.activity.startActivityForResult(intent, 0);
		return true;
	}
}
