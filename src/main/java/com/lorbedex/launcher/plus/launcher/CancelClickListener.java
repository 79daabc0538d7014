/*
 * Closes the wallpaper preview when its cancel button is tapped; the dialog's dismiss override
 * also frees the zoom controller and any captured bitmap.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final WallpaperPreviewDialog dialog;

    CancelClickListener(WallpaperPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
