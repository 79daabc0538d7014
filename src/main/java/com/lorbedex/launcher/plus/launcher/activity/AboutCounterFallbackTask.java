/*
 * Runnable that AboutCounterTask posts when fetching the count throws; it sets the launcher's ad
 * text to a fixed prompt.
 */
package com.lorbedex.launcher.plus.launcher.activity;

final class AboutCounterFallbackTask implements Runnable {
    final AboutCounterTask parent;

	AboutCounterFallbackTask(AboutCounterTask parent) {
        this.parent = parent;
    }

	@Override
	public final void run() {
		parent.launcher.ad.setText("Like this app?");
	}
}
