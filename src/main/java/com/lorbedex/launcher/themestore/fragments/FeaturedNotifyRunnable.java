/*
 * Tells the fragment's adapter that its data changed, reaching the fragment through the handler
 * that posted this runnable.
 */
package com.lorbedex.launcher.themestore.fragments;

final class FeaturedNotifyRunnable implements Runnable {

	final FeaturedHandler handler;

	FeaturedNotifyRunnable(FeaturedHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		this.handler.fragment.adapter.notifyDataSetChanged();
	}
}
