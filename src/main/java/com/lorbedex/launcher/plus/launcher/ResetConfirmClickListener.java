/*
 * Asks for confirmation before the home screen icons are rearranged. If no Home is running it just
 * closes the preference screen. Otherwise OK runs IconRearrangeListener against that Home, and
 * cancel dismisses the dialog without any effect.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.preference.Preference;

final class ResetConfirmClickListener implements Preference.OnPreferenceClickListener {
    final ActivityPreference owner;

    ResetConfirmClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Home home = ((LauncherApp) this.owner.getApplication()).getHome();
        // Without a Home there are no pages to rearrange, so the screen closes instead of showing
        // the dialog.
        if (home == null) {
            this.owner.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
            builder.setMessage(R.string.message_cant_be_undone);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new IconRearrangeListener(this, home));
            builder.show();
        }
        return true;
    }
}
