/*
 * Hosts the theme store tabs in a pager and shows ads from the MobVista SDK around them. onCreate
 * marks the store as opened in preferences and sets up the tab pager. Each onResume preloads and
 * loads an offer wall attached to the title bar, and loads native ads through one reused
 * MvNativeHandler. ThemeAdListener fills campaign and bigShowLayout when native ads arrive, and
 * hideAdView clears that area on a close tap or an ad click.
 */
package com.lorbedex.launcher.themestore.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.adapter.ThemeStorePagerAdapter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.MvWallHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
	String nativeUnitId = "YOUR_NATIVE_UNIT_ID";
	String wallUnitId = "YOUR_WALL_UNIT_ID";
	/**
	 * Created on the first onResume and reused afterwards; only its listeners are replaced each
	 * time.
	 */
	MvNativeHandler nativeHandler;
	/**
	 * Written by ThemeAdListener with the first loaded campaign.
	 */
	Campaign campaign;
	RelativeLayout bigShowLayout;
	ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.theme_activity);
		bigShowLayout = (RelativeLayout) findViewById(R.id.mob_big_show);
		closeButton = (ImageView) findViewById(R.id.ad_close);
		closeButton.setOnClickListener(this);
		SharedPreferences preferences = getSharedPreferences(
				"ThemePreferences", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("ThemeFirst", true);
		// commit writes the flag synchronously, before the pager is built.
		editor.commit();
		ThemeStorePagerAdapter adapter = new ThemeStorePagerAdapter(
				this.getApplicationContext(), this.getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current tab built, so moving between nearby
		// tabs does not rebuild them.
		pager.setOffscreenPageLimit(2);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		commonTitleBar.setTitleText(R.string.theme_name);

	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout v = commonTitleBar.getTitleBarNat();
		MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadMap = new HashMap<String, Object>();
		preloadMap.put("layout_type", 3);
		preloadMap.put("unit_id", wallUnitId);
		mobVistaSDK.preload(preloadMap);
		Map<String, Object> propertiesMap = MvWallHandler.getWallProperties(wallUnitId);
		// A new wall handler is built on every resume, bound to the title bar view that
		// BaseActivity's commonTitleBar provides.
		MvWallHandler wallHandler = new MvWallHandler(propertiesMap, this, v);
		View customView = getLayoutInflater().inflate(R.layout.mob_customer_entry, null);
		// The tags imageview and newtip mark these two child views in the custom entry layout
		// handed to the wall handler.
		customView.findViewById(R.id.imageview).setTag("imageview");
		customView.findViewById(R.id.newtip_area).setTag("newtip");
		wallHandler.setHandlerCustomerLayout(customView);
		wallHandler.load();
		Map<String, Object> nativeProperties = MvNativeHandler.getNativeProperties(nativeUnitId);
		nativeProperties.put("layout_type", 0);
		nativeProperties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
		nativeProperties.put("ad_num", 2);
		if(nativeHandler==null) {
		    nativeHandler = new MvNativeHandler(nativeProperties, this);
		}
		nativeHandler.setAdListener(new ThemeAdListener(this));
		nativeHandler.setTrackingListener(new ThemeTrackingListener(this));
		nativeHandler.load();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try{
			super.onRestoreInstanceState(savedInstanceState);
		}catch (Exception e){
			// state that cannot be restored is ignored
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		nativeHandler.release();
	}

	/**
	 * Removes any inflated ad card and hides the area; package-private so ThemeAdListener can also
	 * call it when an ad is clicked.
	 */
	final void hideAdView() {
		bigShowLayout.removeAllViews();
		bigShowLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			hideAdView();
		}
	}
}
