/*
 * Shows one switch for the charge screen and saves each change straight away.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.os.Bundle;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonItemLayout;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;

/**
 * Charge protection: one switch, whether the charge screen may show (conf_charge_locker_can_show).
 */
public class ChargeSettingsActivity extends BaseActivity implements CommonItemLayout.OnCheckedChangeListener {
	private CommonItemLayout chargeLockerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_settings_activity);
		commonTitleBar.setTitleText(R.string.charge_setting);
		commonTitleBar.setLeftText(R.string.mysettings);
		chargeLockerLayout = (CommonItemLayout) findViewById(R.id.charge_locker_layout);
		// With nothing stored, the switch shows off.
		chargeLockerLayout.setChecked(PreferenceHelper.loadBoolean(this, "conf_charge_locker_can_show", false));
		// The listener is attached only after the stored value is shown.
		chargeLockerLayout.setOnCheckedChangeListener(this);
	}

	@Override
	public void onToggleChanged(CommonItemLayout layout, boolean checked) {
		// Every flip is saved at once through PreferenceHelper.
		PreferenceHelper.setChargeLockerCanShow(this, checked);
	}
}
