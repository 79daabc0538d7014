/*
 * Handles the preview dialog's set button. It captures the preview image and starts
 * ApplyWallpaperTask with a WallpaperSaveTask for that bitmap.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;
import android.widget.ImageView;

final class SetWallpaperClickListener implements View.OnClickListener {
    final WallpaperPreviewDialog dialog;

    SetWallpaperClickListener(WallpaperPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ImageView imageView = this.dialog.previewController.getImageView();
        // Stored on the dialog so its dismiss can recycle it. It is null when the controller has
        // no image view.
        this.dialog.wallpaperBitmap = imageView == null ? null : imageView.getDrawingCache();
        // ApplyWallpaperTask is an inner class, so it is created through the dialog instance. The
        // empty string argument is not read by its doInBackground.
        this.dialog.new ApplyWallpaperTask(this.dialog.context,
                new WallpaperSaveTask(this.dialog, this.dialog.wallpaperBitmap))
                .execute("");
        // Set right after the task is started; the task runs asynchronously and does not read it.
        this.dialog.prefKey = "conf_launcher_wallpaper";
    }
}
