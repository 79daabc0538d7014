package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements android.content.DialogInterface.OnKeyListener {

    final WorkspaceMenuDialog dialog;

    MenuKeyListener(WorkspaceMenuDialog menuDialog2) {
        dialog = menuDialog2;
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 82 is KEYCODE_MENU and 4 is KEYCODE_BACK. Acting only on ACTION_DOWN (0) means each
        // press dismisses once. Returning false does not consume the key.
        if ((keyCode == 82 || keyCode == 4) && keyEvent.getAction() == 0)
            dialogInterface.dismiss();
        return false;
    }
}
