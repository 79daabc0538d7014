/*
 * Runnable that AboutCounterTask posts after a successful fetch; it copies the launcher's prepared
 * statusText into ad.
 */
package com.lorbedex.launcher.plus.launcher.activity;

final class AboutCounterSuccessTask implements Runnable {
    final AboutCounterTask parent;

    AboutCounterSuccessTask(AboutCounterTask parent) {
        this.parent = parent;
    }

	@Override
	public final void run() {
		parent.launcher.ad.setText(parent.launcher.statusText);
	}
}
