/*
 * Opens the main system settings screen when the panel's settings button is tapped, after logging
 * an analytics event.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class SettingsClickListener implements View.OnClickListener {

	final AllToolsActivity activity;

	SettingsClickListener(AllToolsActivity allTools) {
		activity = allTools;
	}

	@Override
	public void onClick(View v) {
		// “系统设置”按钮

		MobclickAgent.onEvent(activity, "tools_clicked", "settings");
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		activity.startActivity(intent);
	}

}
