/*
 * Controls the launcher's notification through a toggle that turns it on or off and a style row
 * that opens a ChoiceDialog of notification styles. Turning it on saves the setting and starts
 * BackgroundService with a start command. Turning it off sends a cancel broadcast to this app's
 * own package. Choosing a different style saves its index and broadcasts a restart, and both
 * toggle directions are reported to analytics.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonItemLayout;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.BackgroundService;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.dialog.ChoiceDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * notification setting
 */
public class NotificationSettingsActivity extends BaseActivity implements View.OnClickListener, CommonItemLayout.OnCheckedChangeListener, ChoiceDialog.OnChoiceSelectedListener {
	private CommonTitleBar titleBar;
	private CommonItemLayout toggleLayout;
	private CommonItemLayout styleLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_setting_activity);
		
		titleBar = commonTitleBar;
		titleBar.setTitleText(R.string.notify_setting);
		toggleLayout = (CommonItemLayout) findViewById(R.id.notifition_layout_toggle);
		toggleLayout.setOnCheckedChangeListener(this);
		styleLayout = (CommonItemLayout) findViewById(R.id.notify_setting_style_layout);
		styleLayout.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!LauncherApp.isLegacyDevice()) {
			toggleLayout.setChecked(PreferenceHelper.isNotificationToggleOn(this));
		}
		// The style row is clickable only while the toggle is on, and onToggleChanged keeps the
		// two in step afterward.
		styleLayout.setClickable(toggleLayout.isChecked());
	}

	
	@Override
	public final void onToggleChanged(CommonItemLayout l, boolean checked) {
		PreferenceHelper.setNotificationToggle(this, checked);
		// Both analytics events carry this same context, which marks the settings screen as the
		// source of the toggle.
		Map<String, String> context = new HashMap<String, String>();
		context.put("key_click_notification_from", "val_click_from_preference");
		if (checked) {
			styleLayout.setClickable(true);
			// start service
			Intent intent = new Intent(this, BackgroundService.class);
			// setPackage limits the intent to this app's own components, and the cancel broadcast
			// below is limited the same way.
			intent.setPackage(getPackageName());
			intent.putExtra("control", "startNotification");
			startService(intent);
			MobclickAgent.onEvent(this, "n_toggle_wanna_open", context);
		} else {
			styleLayout.setClickable(false);
			// cancel notification
			Intent intent = new Intent("com_kukool_action_cancel_notification");
			intent.putExtra("notification_command", 0);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			MobclickAgent.onEvent(this, "n_toggle_wanna_close", context);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A style that was never saved reads as 0, which is the first entry of all_notify_style.
		int selected = PreferenceHelper.loadInt(this, "conf_notification_style", 0);
		ChoiceDialog dialog = new ChoiceDialog(this, getString(R.string.notify_setting_style), selected, getResources().getStringArray(R.array.all_notify_style), 
				4, this);
		dialog.show();
	}


	@Override
	public final void onChoiceSelected(int groupPosition, int childPosition) {
		int oldChoice = PreferenceHelper.loadInt(this, "conf_notification_style", 0);
		// Picking the current style again does nothing; only an actual change is saved and
		// triggers the restart broadcast, which has no package set.
		if (oldChoice != childPosition) {
			PreferenceHelper.savePrefInt(this, "conf_notification_style", childPosition);
			// restart notification
			Intent intent = new Intent("com_kukool_action_restart_notification");
			sendBroadcast(intent);
		}
	}
}
