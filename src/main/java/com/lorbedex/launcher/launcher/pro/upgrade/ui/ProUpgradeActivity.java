package com.lorbedex.launcher.launcher.pro.upgrade.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.billing.BillingStandIn;
import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.plus.launcher.R;

/**
 * Offers the Pro version, which pro themes need. The upgrade goes through the store's billing;
 * until it is paid the screen stays and the pro themes stay locked.
 */
public class ProUpgradeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pro_upgrade_activity);
		commonTitleBar.setTitleText(R.string.pro_upgrade_title);
		findViewById(R.id.upgrade).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (BillingStandIn.purchase(this, "pro_launcher")) {
			finish();
		} else {
			Toast.makeText(this, R.string.pro_upgrade_unpaid, Toast.LENGTH_SHORT).show();
		}
	}
}
