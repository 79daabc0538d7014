/*
 * Settings screen whose three rows each open a ConfirmDialog; nothing runs until the dialog is
 * confirmed. A BackupReceiver bound to this activity is run once at creation and then listens for
 * the backup_updata broadcast until onDestroy. getBackupText builds the status text from the
 * backup file's modification time.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonItemLayout;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;

import java.io.File;

/**
 * Backup and restore: back up the home screen's databases and settings to the external backup
 * folder, bring the last backup back, or go back to the default layout. Each asks first
 * (ConfirmDialog actions 0, 1 and 2).
 */
public class BackupActivity extends BaseActivity implements View.OnClickListener {
	CommonItemLayout backupLayout;
	CommonItemLayout restoreLayout;
	private CommonItemLayout defaultLayout;
	private BackupReceiver backupReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_activity);
		commonTitleBar.setTitleText(R.string.backup_setting);
		commonTitleBar.setLeftText(R.string.mysettings);
		backupLayout = (CommonItemLayout) findViewById(R.id.backup_layout);
		backupLayout.setOnClickListener(this);
		restoreLayout = (CommonItemLayout) findViewById(R.id.restore_layout);
		restoreLayout.setOnClickListener(this);
		defaultLayout = (CommonItemLayout) findViewById(R.id.default_layout);
		defaultLayout.setOnClickListener(this);
		backupReceiver = new BackupReceiver(this);
		// Run once directly with a null intent, before registering, so its work happens at start
		// as well as on each later broadcast.
		backupReceiver.onReceive(this, null);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(backupReceiver, new IntentFilter("com.lorbedex.launcher.plus.launcher.activity.backup_updata"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(backupReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backupLayout) {
			// The last argument tells ConfirmDialog which job to run: 0 backup, 1 restore, 2
			// default layout.
			new ConfirmDialog(this, getString(R.string.backup), getString(R.string.backup_confirm), 0).show();
		} else if (v == restoreLayout) {
			new ConfirmDialog(this, getString(R.string.restore), getString(R.string.restore_confirm), 1).show();
		} else if (v == defaultLayout) {
			new ConfirmDialog(this, getString(R.string.default_layout), getString(R.string.default_confirm), 2).show();
		}
	}

	/**
	 * When the backup of the launcher's database was made, or no_backup.
	 */
	String getBackupText() {
		// One backup per launcher mode, under the external storage root; whether the file exists
		// alone decides between the two texts.
		File backup = new File(Environment.getExternalStorageDirectory(), "kukool_ioslauncher/databases/" + LauncherApp.launcherMode);
		if (!backup.exists()) {
			return getString(R.string.no_backup);
		}
		// The date and the time both come from the file's last modification, each in the device's
		// format, joined by a space.
		return getString(R.string.last_backup, DateFormat.getDateFormat(this).format(backup.lastModified())
				+ " " + DateFormat.getTimeFormat(this).format(backup.lastModified()));
	}
}
