/*
 * Watches shared preference changes while the preference screen is open and applies hideShadow to
 * the running Home.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.SharedPreferences;

final class ShadowPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final ActivityPreference owner;

    ShadowPreferenceListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sPref, String key) {
        Home home = ((LauncherApp) this.owner.getApplication()).getHome();
        // This check runs before the key is examined, so any preference change closes the screen
        // when Home is gone or finishing.
        if (home == null || home.isFinishing()) {
            this.owner.finish();
        } else if (key.equals("hideShadow")) {
            // Checked hides shadows with mode 0, and unchecked shows them with mode 1; a missing
            // value counts as unchecked.
            if (sPref.getBoolean(key, false)) {
                home.setShadowMode(0);
            } else {
                home.setShadowMode(1);
            }
        }
    }
}
