/*
 * Closes both the preference screen and the launcher's Home activity, if one is registered with
 * the application, when the exit preference is tapped.
 */
package com.lorbedex.launcher.plus.launcher;

import android.preference.Preference;

final class ExitClickListener implements Preference.OnPreferenceClickListener {
    final ActivityPreference owner;

    ExitClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.owner.finish();
        // Home comes from the application object and can be null, for example when the launcher
        // screen is not running, so it is checked first.
        Home home = ((LauncherApp) this.owner.getApplication()).getHome();
        if (home != null) {
            home.finish();
        }
        return true;
    }
}
