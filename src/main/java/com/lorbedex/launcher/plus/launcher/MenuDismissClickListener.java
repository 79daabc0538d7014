/*
 * Dismisses the WorkspaceMenuDialog on any click; the dialog sets it on its menu layout, so a tap
 * there closes the menu.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

final class MenuDismissClickListener implements View.OnClickListener {

    final WorkspaceMenuDialog dialog;

    MenuDismissClickListener(WorkspaceMenuDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
