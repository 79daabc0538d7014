/*
 * Click handler for TransitionDialog's cancel button. It closes the dialog at once and reports no
 * selection.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

import android.view.View;

final class TransitionCancelListener implements View.OnClickListener {

    final TransitionDialog dialog;

    TransitionCancelListener(final TransitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(final View view) {
        dialog.dismiss();
    }
}
