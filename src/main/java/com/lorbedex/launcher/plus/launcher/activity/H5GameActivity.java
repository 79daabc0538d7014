/*
 * Shows an HTML game in a WebView, but only while Wi-Fi or mobile data is connected. Otherwise it
 * shows a network error toast and closes before any view setup. The page address comes from the
 * "h5_game_url" preference and falls back to the string resource, and each successful open is
 * reported as an analytics event. The back key steps through the WebView history before leaving
 * the screen.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

public class H5GameActivity extends Activity {

	private WebView webView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_game_activity);

		boolean isNetworkConnected = false;
		ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (net != null && net.isConnected()) {
			isNetworkConnected = true;
		} else if (mobile != null && mobile.isConnected()) {
			isNetworkConnected = true;
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
		// Returning right after finish() skips all WebView setup, so webView stays null when there
		// is no network.
		if (!isNetworkConnected) {
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.webView_main);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new H5GameWebClient(this));

		webView.loadUrl(PreferenceHelper.loadStringWithDefault(this, "h5_game_url", getString(R.string.h5_game_url)));
		
		MobclickAgent.onEvent(this, "h5_game");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
