/*
 * Hands a tap on the reset preference to ActivityPreference.confirmDefaultLayout, passing the
 * owning activity, and reports the click as handled.
 */
package com.lorbedex.launcher.plus.launcher;

import android.preference.Preference;

final class ResetPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final ActivityPreference owner;

    ResetPreferenceClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ActivityPreference.confirmDefaultLayout(this.owner);
        return true;
    }
}
