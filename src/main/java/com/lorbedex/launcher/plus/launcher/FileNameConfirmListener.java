/*
 * Handles OK in the file-name dialog by starting SaveLayoutTask with the text the user typed.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;
import android.widget.EditText;

final class FileNameConfirmListener implements DialogInterface.OnClickListener {
    final FileNameInputListener parent;
    final EditText input;

    FileNameConfirmListener(FileNameInputListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is passed exactly as typed; an empty or whitespace-only name is not filtered
        // here.
        new ActivityPreference.SaveLayoutTask(this.parent.owner, this.input.getText().toString())
                .execute();
    }
}
