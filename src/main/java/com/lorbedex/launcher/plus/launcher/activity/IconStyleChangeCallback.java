/*
 * Confirmation handler for switching the icon style setting. Confirming wipes the files in the
 * launcher database folder, then stores the new style and a row-change flag. It then closes the
 * settings activity and broadcasts a change action to this package. Cancelling only puts the
 * switch back to its prior state.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.Intent;

import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;

import java.io.File;

final class IconStyleChangeCallback implements ConfirmDialog.ConfirmListener {
    final SettingsActivity4Launcher launcher;
    final boolean iconStyle;
    final boolean previousStatus;

    IconStyleChangeCallback(SettingsActivity4Launcher launcher,
            boolean iconStyle, boolean previousStatus) {
        this.launcher = launcher;
        this.iconStyle = iconStyle;
        this.previousStatus = previousStatus;
    }

    @Override
    public final void onConfirm() {
        // Deletes every file in the directory that holds the database named by launcherMode, not
        // just that one database.
        File databaseFile = LauncherApp.appContext
                .getDatabasePath(LauncherApp.launcherMode);
        File databaseDir = databaseFile.getParentFile();
        if (databaseDir != null && databaseDir.exists()
                && databaseDir.isDirectory()) {
            for (File f : databaseDir.listFiles())
                f.delete();
        }
        PreferenceHelper.savePrefBoolean(launcher.context,
                "key_is_iphone6s_style_enable", iconStyle);
        PreferenceHelper.savePrefBoolean(launcher.context,
                "key_is_row_change", true);
        launcher.finish();
        Intent iphone6sIntent = new Intent(
                "com_kukool_action_change_icon_row");
        // setPackage limits delivery to receivers in this app's own package.
        iphone6sIntent.setPackage(launcher.context.getPackageName());
        launcher.context.sendBroadcast(iphone6sIntent);
    }

    @Override
    public final void onCancel() {
        // Puts the switch back to the state it had before the dialog, so a cancelled change leaves
        // no visible trace.
        launcher.iphone6sStyleLayout.setChecked(previousStatus);
    }

}
