/*
 * Forwards a swipe-to-refresh gesture to NegativeLayout.refreshNews for the layout given at
 * construction.
 */
package com.lorbedex.launcher.plus.launcher;

import android.support.v4.widget.SwipeRefreshLayout;

final class NewsRefreshListener implements
		SwipeRefreshLayout.OnRefreshListener {

	final NegativeLayout layout;

	NewsRefreshListener(NegativeLayout layout) {
		this.layout = layout;
	}

	public void onRefresh() {
		NegativeLayout.refreshNews(layout);
	}
}
