/*
 * Shows a featured theme's preview images in a swipeable pager with a dot indicator, plus one
 * download button. onCreate reads the Theme from the launching intent and builds the pager and
 * title from it. onClick then either sends the user to the pro upgrade screen or opens the theme's
 * download URL in whatever app handles it, closing this screen afterwards.
 */
package com.lorbedex.launcher.themestore.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.ThemeFilter;
import com.lorbedex.launcher.themestore.adapter.ThemePreviewUrlPagerAdapter;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.viewpagerindicator.CirclePageIndicator;

public class FeaturedPreviewActivity extends BaseActivity implements View.OnClickListener {
	private Button downloadButton;
	private Theme theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.featured_preview_activity);
		Intent intent = getIntent();
		// The launching intent must carry a Theme under the key "theme"; without it, theme is null
		// and the next line throws.
		theme = (Theme) intent.getSerializableExtra("theme");
		// A missing preview list becomes a one-element array holding null, so the adapter is
		// handed a non-null array.
		if (theme.getThemePreviewsNames() == null) {
			String[] previews = new String[1];
			theme.setThemePreviewsNames(previews);
		}
		ThemePreviewUrlPagerAdapter adapter = new ThemePreviewUrlPagerAdapter(
				this.getSupportFragmentManager(), theme);
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		downloadButton = (Button)findViewById(R.id.download);
		downloadButton.setOnClickListener(this);
		commonTitleBar.setTitleText(theme.getTitle());
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			// The upgrade screen opens only when the feature flag is off and the theme is pro; a
			// pro theme with the flag on, or any non-pro theme, takes the download branch.
			if (!ThemeFilter.isFeatureEnabled() && theme.isPro()) {
				Intent intent = new Intent(this, ProUpgradeActivity.class);
				startActivity(intent);
			} else {
				Uri uri = Uri.parse(theme.getDownloadUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try{
					this.startActivity(intent);
				}catch (ActivityNotFoundException anf) {
					Toast.makeText(this.getApplicationContext(), "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
				}
				// The screen finishes after a download attempt even when no app could open the
				// URL, but it stays open after the upgrade branch.
				this.finish();
			}
		}
	}
}
