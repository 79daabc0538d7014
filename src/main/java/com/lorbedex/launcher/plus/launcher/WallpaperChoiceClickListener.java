package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.preference.Preference;

final class WallpaperChoiceClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Set to 0 at each opening, matching the item checked first in the list, so pressing OK
     * without picking a row uses the first option.
     */
    int selectedOption;
    final ActivityPreference owner;

    WallpaperChoiceClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Home home = ((LauncherApp) this.owner.getApplication()).getHome();
        // The OK handler needs Home; without it the settings screen closes and the click is
        // reported as not handled.
        if (home == null) {
            this.owner.finish();
            return false;
        }
        this.selectedOption = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok,
                new WallpaperPickerIntentListener(this, home)).setSingleChoiceItems(R.array.options_change_wallpaper,
                0, new WallpaperChoiceSelectListener(this)).show();
        return true;
    }
}
