/*
 * Handles a tap in the preview theme list. Position 0 opens ThemeActivity, and every other
 * position selects and applies a theme; each branch logs its own statistics label.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Theme click listener 
 */
final class PreviewThemeClickListener implements AdapterView.OnItemClickListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link PreviewThemeClickListener} construct
     *
     * @param home
     */
    PreviewThemeClickListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choose theme
        if (position == 0) {
            home.startActivity(new Intent(home, ThemeActivity.class));
            MobclickAgent.onEvent(home.getApplicationContext(),
                    "preview_mode_theme",
                    "more");
        }
        else {
            // Flush current theme
            this.home.themeAdapter.selectedPosition = position;
            this.home.themeAdapter.notifyDataSetChanged();
            this.home.applyPreviewTheme(position);
            MobclickAgent.onEvent(home.getApplicationContext(),
                    "preview_mode_theme",
                    home.themes.get(position).getThemePkgName());
        }
    }

}
