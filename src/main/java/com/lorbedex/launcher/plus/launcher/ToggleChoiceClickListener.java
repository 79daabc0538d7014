package com.lorbedex.launcher.plus.launcher;

import android.preference.Preference;

final class ToggleChoiceClickListener implements Preference.OnPreferenceClickListener {
    final ActivityPreference owner;

    ToggleChoiceClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Passes 0 for the owner's scrollingPreference and 1 for any other preference that shares
        // this listener.
        if (preference == this.owner.scrollingPreference) {
            ActivityPreference.setWallpaperChoice(this.owner, 0);
        } else {
            ActivityPreference.setWallpaperChoice(this.owner, 1);
        }
        return true;
    }
}
