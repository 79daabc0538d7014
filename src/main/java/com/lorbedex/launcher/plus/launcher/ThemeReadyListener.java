/*
 * Receives the featured theme count and posts the new-theme notification only when it exceeds the
 * count saved earlier. A parse failure's -1 never exceeds a saved count of 0 or more.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;

final class ThemeReadyListener implements ThemeDownloader.CountCallback {
	final ThemeDownloader downloader;

	final int knownCount;

	final Context context;

	ThemeReadyListener(final ThemeDownloader downloader, final int knownCount,
			final Context context) {
		this.downloader = downloader;
		this.knownCount = knownCount;
		this.context = context;
	}

	@Override
	public final void onCount(final int count) {
		if (this.knownCount != -1 && count > this.knownCount) {
			ThemeDownloader.showNotification(this.context, "new theme is ready");
		}
	}
}
