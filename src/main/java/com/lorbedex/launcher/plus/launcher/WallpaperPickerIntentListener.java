/*
 * Starts the system image picker for a new wallpaper once the user presses OK. It first tells
 * WallpaperManager the desired size, then opens either a plain picker or one that also crops,
 * depending on the option chosen in the dialog.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

final class WallpaperPickerIntentListener implements DialogInterface.OnClickListener {
    final WallpaperChoiceClickListener owner;
    final Home home;

    WallpaperPickerIntentListener(WallpaperChoiceClickListener owner, Home home) {
        this.owner = owner;
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The string is the wallpaper service name (Context.WALLPAPER_SERVICE), fetched from the
        // preference activity.
        WallpaperManager wm = (WallpaperManager) this.owner.owner.getSystemService("wallpaper");
        Display display = ((WindowManager) this.owner.owner
                .getSystemService("window")).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // a scrolling wallpaper needs a square image as large as the longer screen side
        if (this.home.deviceProfile.wallpaperScrolling) {
            width = Math.max(width, height);
            height = width;
        }
        wm.suggestDesiredDimensions(width, height);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        switch (this.owner.selectedOption) {
            // Option 0 picks an image with no crop, using request code 1.
            case 0:
                this.owner.owner.startActivityForResult(intent, 1);
                return;
            // Any other option asks the picker to crop to the width:height aspect. The crop is
            // written to the activity's crop file instead of being returned as data, with request
            // code 2.
            default:
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", width);
                intent.putExtra("aspectY", height);
                intent.putExtra("scale", false);
                intent.putExtra("return-data", false);
                intent.putExtra("output", Uri.fromFile(this.owner.owner.getWallpaperCropFile()));
                this.owner.owner.startActivityForResult(intent, 2);
                return;
        }
    }
}
