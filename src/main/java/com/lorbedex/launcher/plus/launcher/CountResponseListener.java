/*
 * Volley success callback for the theme list request: it casts the body to a String, counts the
 * JSON array entries, and hands the count to the callback, printing any exception instead.
 */
package com.lorbedex.launcher.plus.launcher;

import com.android.volley.Response;

final class CountResponseListener implements Response.Listener {
	final ThemeDownloader downloader;
	final ThemeDownloader.CountCallback callback;

	CountResponseListener(final ThemeDownloader downloader,
			final ThemeDownloader.CountCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public final void onResponse(final Object o) {
		final String s = (String) o;
		try {
			this.callback.onCount(ThemeDownloader.countJsonArray(s));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
