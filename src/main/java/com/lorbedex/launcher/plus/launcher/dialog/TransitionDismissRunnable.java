/*
 * Closes a TransitionDialog when run, and is posted with a short delay after an effect is chosen.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

final class TransitionDismissRunnable implements Runnable {

    final TransitionDialog dialog;

    TransitionDismissRunnable(final TransitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void run() {
        dialog.dismiss();
    }
}
