/*
 * Records which row is checked in the single-choice wallpaper dialog, so the OK listener can read
 * it from WallpaperChoiceClickListener.selectedOption.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;

final class WallpaperChoiceSelectListener implements DialogInterface.OnClickListener {
    final WallpaperChoiceClickListener owner;

    WallpaperChoiceSelectListener(WallpaperChoiceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position of the tapped option in options_change_wallpaper.
        this.owner.selectedOption = which;
    }
}
