/*
 * Previews an installed theme from bundled images and lets the user apply or uninstall it.
 * onCreate builds the pager from the intent's Theme and registers a LocalPackageReceiver for
 * package removals, which finishes this screen when the theme's package goes away; onDestroy
 * unregisters it. Applying broadcasts the chosen package name inside this app, records it in
 * preferences, then brings up the Home component and finishes.
 */
package com.lorbedex.launcher.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.ThemeFilter;
import com.lorbedex.launcher.themestore.adapter.ThemePreviewPagerAdapter;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.viewpagerindicator.CirclePageIndicator;

public class LocalPreviewActivity extends BaseActivity implements View.OnClickListener {
	private Button applyButton;
	/**
	 * Package-private so LocalPackageReceiver can read the theme's package name; it is set in
	 * onCreate before the receiver is registered, so the receiver never sees it unset.
	 */
	Theme theme;
	private ImageView deleteButton;
	/**
	 * Bound to this activity instance; the registration in onCreate and the unregistration in
	 * onDestroy must stay paired.
	 */
	private BroadcastReceiver packageReceiver = new LocalPackageReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.local_preview_activity);
		Intent intent = getIntent();
		theme = (Theme) intent.getSerializableExtra("theme");
		if (theme.getThemePreviewsNames() == null) {
			String[] previews = new String[1];
			theme.setThemePreviewsNames(previews);
		}
		ThemePreviewPagerAdapter adapter = new ThemePreviewPagerAdapter(
				this.getSupportFragmentManager(), theme);
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		applyButton = (Button)findViewById(R.id.apply);
		applyButton.setOnClickListener(this);
		commonTitleBar.setTitleText(theme.getTitle());
		deleteButton = (ImageView) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The package data scheme is needed for ACTION_PACKAGE_REMOVED broadcasts to match, since
		// they carry a package: URI.
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);
	}

	@Override
	public void onClick(View v) {
		if (v == applyButton) {
			if (!ThemeFilter.isFeatureEnabled() && theme.isPro()) {
				Intent intent = new Intent(this, ProUpgradeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(
						"com_kukool_action_themecenter_themechange_launcher");
				// Restricting the broadcast to this app's own package keeps it from reaching
				// receivers in other apps.
				intent.setPackage(getPackageName());
				intent.putExtra("key_change_theme_pkg_name",
						theme.getThemePkgName());
				sendBroadcast(intent);
				PreferenceHelper.savePrefString(getApplicationContext(), "applying_now",
						theme.getThemePkgName());
				ComponentName home = new ComponentName(getPackageName(), "com.lorbedex.launcher.plus.launcher.Home");
				Intent homeIntent = new Intent();
				homeIntent.setComponent(home);
				startActivity(homeIntent);
				finish();
			}
		} else if (v == deleteButton) {
			// Deleting only opens the system uninstall prompt; this screen stays open and closes
			// through packageReceiver once removal actually happens.
			Uri packageURI = Uri.parse("package:" + theme.getThemePkgName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
			uninstallIntent.setData(packageURI);
			this.startActivity(uninstallIntent);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(packageReceiver);
	}
}
