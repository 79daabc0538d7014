package com.lorbedex.launcher.plus.launcher;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh hands off to NegativeLayout. This listener keeps no state of its own.
 */
final class NewsRefreshListener implements
		SwipeRefreshLayout.OnRefreshListener {

	final NegativeLayout layout;

	NewsRefreshListener(NegativeLayout negativelayout) {
		layout = negativelayout;
	}

	public void onRefresh() {
		NegativeLayout.access$7000(layout);
	}
}
