/*
 * Volley error callback for the theme count request that drops every error, so a failed request
 * posts no notification.
 */
package com.lorbedex.launcher.plus.launcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IgnoreErrorListener implements Response.ErrorListener {
	final ThemeDownloader downloader;

	IgnoreErrorListener(final ThemeDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onErrorResponse(final VolleyError volleyError) {
	}
}
