/*
 * Click handler for ChoiceDialog's cancel button. It closes the dialog at once and notifies no
 * listener.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

import android.view.View;

final class ChoiceCancelListener implements View.OnClickListener {

    final ChoiceDialog dialog;

    ChoiceCancelListener(final ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(final View view) {
        dialog.dismiss();
    }
}
