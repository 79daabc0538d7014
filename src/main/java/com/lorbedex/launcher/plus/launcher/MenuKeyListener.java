package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements android.content.DialogInterface.OnKeyListener {

    final WorkspaceMenuDialog dialog;

    MenuKeyListener(WorkspaceMenuDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Acting only on ACTION_DOWN means each press dismisses once. Returning false does not
        // consume the key.
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            dialogInterface.dismiss();
        return false;
    }
}
