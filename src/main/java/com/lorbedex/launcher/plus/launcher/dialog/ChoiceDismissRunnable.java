/*
 * Closes a ChoiceDialog when run, and is posted with a short delay after a row tap.
 */
package com.lorbedex.launcher.plus.launcher.dialog;

final class ChoiceDismissRunnable implements Runnable {

    final ChoiceDialog dialog;

    ChoiceDismissRunnable(final ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void run() {
        dialog.dismiss();
    }
}
