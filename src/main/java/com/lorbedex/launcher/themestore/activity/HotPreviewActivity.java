/*
 * Presents a hot theme's preview images in a pager with a dot indicator, using the
 * service_preview_activity layout and one download button. The Theme passed in the launching
 * intent drives the pager, the title bar text and the click logic. In that logic, a pro theme
 * without the feature flag leads to the upgrade screen, and anything else opens the theme's
 * download URL through an ACTION_VIEW intent.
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

public class HotPreviewActivity extends BaseActivity implements View.OnClickListener {
	private Button downloadButton;
	private Theme theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.service_preview_activity);
		Intent intent = getIntent();
		// Expects a serializable Theme under "theme" in the intent; a missing extra leaves theme
		// null, and the next line then fails.
		theme = (Theme) intent.getSerializableExtra("theme");
		// Preview names default to a single null entry, so the pager adapter never receives a null
		// array.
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
			if (!ThemeFilter.isFeatureEnabled() && theme.isPro()) {
				Intent intent = new Intent(this, ProUpgradeActivity.class);
				startActivity(intent);
			} else {
				Uri uri = Uri.parse(theme.getDownloadUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK starts the handling app's activity in a task of its own rather than
				// stacking it in this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try{
					this.startActivity(intent);
				}catch (ActivityNotFoundException anf) {
					// When no installed app handles the URL, a short toast is shown instead of
					// letting the exception escape; the screen still finishes below.
					Toast.makeText(this.getApplicationContext(), "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
				}
				this.finish();
			}
		}
	}
}
