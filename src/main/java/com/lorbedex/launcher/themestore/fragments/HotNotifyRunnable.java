/*
 * Notifies the fragment's adapter, which it reaches through the posting handler.
 */
package com.lorbedex.launcher.themestore.fragments;

final class HotNotifyRunnable implements Runnable {

	final HotHandler handler;

	HotNotifyRunnable(HotHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		this.handler.fragment.adapter.notifyDataSetChanged();
	}
}
