/*
 * WebViewClient for H5GameActivity that records each navigated URL as an analytics event and keeps
 * the navigation inside the same WebView.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

final class H5GameWebClient extends WebViewClient { 
	final H5GameActivity activity;

    H5GameWebClient(H5GameActivity activity) {
        this.activity = activity;
    }

	// Reports the URL and loads it inside this WebView
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		// Sends the URL as the h5_game_url event attribute, with a value of 0.
		MobclickAgent.onEventValue(activity, "h5_game_url", map, 0);
		// Loads the URL here and returns true, so the WebView does not handle the same navigation
		// a second time.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
