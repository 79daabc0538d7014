/*
 * Broadcast receiver that refreshes BackupActivity's backup summary and either enables the restore
 * item or greys it out, depending on whether a backup exists.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbedex.launcher.plus.launcher.R;

/**
 * 备份的receiver
 */
final class BackupReceiver extends BroadcastReceiver {
    final BackupActivity activity;

    BackupReceiver(BackupActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
	// Does nothing until the activity has set backupLayout.
	if (activity.backupLayout != null) {
	    String backupText = activity.getBackupText();
	    activity.backupLayout.setSubTitleText(backupText);
	    // The no_backup string doubles as the no-backup signal. When the summary equals it,
	    // restore becomes unclickable and both its texts take the disabled color; otherwise clicks
	    // and the normal colors come back.
	    if (backupText
		    .equals(activity.getResources().getString(R.string.no_backup))) {
		activity.restoreLayout.setClickable(false);
		activity.restoreLayout
			.setTitleTextColer(activity
				.getResources()
				.getColor(
					R.color.mysettings_item_disable_textcolor));
		activity.restoreLayout
			.setSubTitleColer(activity
				.getResources()
				.getColor(
					R.color.mysettings_item_disable_textcolor));
	    } else {
		activity.restoreLayout.setClickable(true);
		activity.restoreLayout.setTitleTextColer(activity.getResources().getColor(
			R.color.mysettings_item_textcolor));
		activity.restoreLayout.setSubTitleColer(activity.getResources().getColor(
			R.color.mysettings_item_textcolor));
	    }
	}
    }
}
