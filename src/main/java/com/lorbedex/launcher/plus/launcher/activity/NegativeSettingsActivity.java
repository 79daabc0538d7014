/*
 * Holds two switches for the negative screen: one turns it on, the other lets news images show.
 * Each switch is saved as a boolean preference. onResume loads both switches through
 * PreferenceHelper, except on legacy devices, where they keep their layout state. onToggleChanged
 * writes the changed switch back.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.os.Bundle;
import android.view.View;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonItemLayout;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.dialog.ChoiceDialog;

/**
 * Setting for negative facade
 */
public class NegativeSettingsActivity extends BaseActivity implements View.OnClickListener, CommonItemLayout.OnCheckedChangeListener, ChoiceDialog.OnChoiceSelectedListener {
	private CommonTitleBar titleBar;
	private CommonItemLayout toggleLayout;
	private CommonItemLayout newsImageToggleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.negative_setting_activity);

		titleBar = commonTitleBar;
		titleBar.setTitleText(R.string.negative_setting);
		// Both rows share this activity as their listener, and onToggleChanged tells them apart by
		// reference.
		toggleLayout = (CommonItemLayout) findViewById(R.id.negative_toggle);
		toggleLayout.setOnCheckedChangeListener(this);
		newsImageToggleLayout = (CommonItemLayout) findViewById(R.id.negative_news_img_toggle);
		newsImageToggleLayout.setOnCheckedChangeListener(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (!LauncherApp.isLegacyDevice()) {
			toggleLayout.setChecked(PreferenceHelper.isNegativeToggleOn(this));
			newsImageToggleLayout.setChecked(PreferenceHelper.isNegativeCanShow(this));
		}
	}

	@Override
    public void onClick(View v) {
    }

	
	@Override
	public final void onChoiceSelected(int groupPosition, int childPosition) {
	}

	
    @Override
    public final void onToggleChanged(CommonItemLayout l, boolean checked) {
        if(l == toggleLayout) {
            // On a legacy device the saved value is always false, whatever the switch shows;
            // otherwise the switch state is saved as is.
            checked = checked && !LauncherApp.isLegacyDevice();
            PreferenceHelper.savePrefBoolean(this, "conf_negative_toggle", checked);
        } else if(l == newsImageToggleLayout){
            checked = checked && !LauncherApp.isLegacyDevice();
            PreferenceHelper.savePrefBoolean(this, "conf_negative_can_show", checked);
        } 
    }
}
