/*
 * Handles a tap in the preview tools list by launching one screen for each of positions 0 through
 * 3, then logging the tool's name for any position.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.plus.launcher.activity.GestureSettingActivity;
import com.lorbedex.launcher.plus.launcher.activity.SettingsActivity4Launcher;
import com.umeng.analytics.MobclickAgent;

/**
 * Preview tools item click listener
 */
final class PreviewToolsClickListener implements AdapterView.OnItemClickListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link PreviewToolsClickListener} construct
     *
     * @param home
     */
    PreviewToolsClickListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // NEW_TASK with RESET_TASK_IF_NEEDED opens system settings in their own task,
            // resetting that task if it is brought forward from the background.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            home.startActivity(intent);
        }
        else if (position == 1) {
            Intent intent = new Intent(home, SettingsActivity4Launcher.class);
            // CLEAR_TOP brings an existing launcher settings instance forward and drops activities
            // above it instead of stacking another copy; the gesture screen below is started the
            // same way.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.startActivity(intent);
        }
        // Gesture settings shortcut
        else if (position == 2) {
            Intent intent = new Intent(home, GestureSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.startActivity(intent);
        }
        // Open ad wall
        else if (position == 3) {
            // This position starts an implicit action carrying an ad unit id extra, so whichever
            // activity answers that action handles it.
            Intent intent = new Intent("com.android.app.demo.mobadlibs.ad_wall_action");
            intent.putExtra("mob_ad_unit_id", "YOUR_AD_UNIT_ID");
            home.startActivity(intent);
        }

        // Statistic
        MobclickAgent.onEvent(home.getApplicationContext(),
                "preview_mode_tools",
                home.toolNames[position]);
    }

}
