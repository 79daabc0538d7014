/*
 * Runnable that ApplyWallpaperTask runs on its worker thread. It scales the captured bitmap to the
 * screen and installs the result as the wallpaper through WallpaperHelper.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;

import com.lorbedex.launcher.common.BitmapUtils;
import com.lorbedex.launcher.plus.launcher.utilities.WallpaperHelper;

final class WallpaperSaveTask implements Runnable {
    final Bitmap bitmap;
    final WallpaperPreviewDialog owner;

    WallpaperSaveTask(WallpaperPreviewDialog owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Passes true as the third argument, unlike the preview load, which passes false. A null
        // result skips the save step.
        Bitmap fitted = BitmapUtils.fitToScreen(this.owner.context, this.bitmap, true);
        if (fitted != null) {
            WallpaperHelper.setWallpaper(this.owner.context, fitted);
            // Only the fitted copy is recycled here; the captured bitmap is left for the dialog's
            // dismiss to free.
            fitted.recycle();
        }
    }
}
