/*
 * Handles a tap in the preview wallpaper list. Position 0 opens the wallpaper chooser, every other
 * position applies the wallpaper stored on that row's ItemInfo, and every tap is logged.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Preview wallpaper item click listener
 */
final class PreviewWallpaperClickListener implements AdapterView.OnItemClickListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link PreviewWallpaperClickListener} construct
     *
     * @param home
     */
    PreviewWallpaperClickListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // Open wallpaper chooser
            final Intent intent = new Intent(home.getApplicationContext(), ChooserForWpActivity.class);
            home.startActivity(intent);
        }
        else {
            // Adapter items at positions above 0 must be ItemInfo instances, since the cast would
            // otherwise throw.
            home.setWallpaper(((ItemInfo) parent.getItemAtPosition(position)).wallpaper);
        }

        // The label is the position prefixed with "index", for example "index3" for the fourth
        // row.
        MobclickAgent.onEvent(home.getApplicationContext(),
                "preview_mode_wallpaper",
                "index" + position);
    }

}
