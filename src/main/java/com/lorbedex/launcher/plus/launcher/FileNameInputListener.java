package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.EditText;

final class FileNameInputListener implements Preference.OnPreferenceClickListener {
    final ActivityPreference owner;

    FileNameInputListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Asks for a file name in a plain text dialog; OK hands the text to SaveLayoutTask, and
        // cancel does nothing.
        EditText et = new EditText(this.owner);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
        builder.setTitle(R.string.message_input_filename);
        builder.setView(et);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok,
                new FileNameConfirmListener(this, et));
        builder.show();
        return true;
    }
}
