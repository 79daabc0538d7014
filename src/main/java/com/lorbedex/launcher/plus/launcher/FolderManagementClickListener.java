/*
 * Opens ActivityFolderManagement from the preference screen when its preference is tapped, and
 * reports the click as handled.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.preference.Preference;

final class FolderManagementClickListener implements Preference.OnPreferenceClickListener {
    final ActivityPreference owner;

    FolderManagementClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.owner.startActivity(new Intent(this.owner, ActivityFolderManagement.class));
        return true;
    }
}
