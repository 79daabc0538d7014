/*
 * Click handler that scrolls the given ShowSearcherScrollView back to position 0.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

final class ScrollToStartClickListener implements View.OnClickListener {
	final ShowSearcherScrollView scrollView;

	ScrollToStartClickListener(final ShowSearcherScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void onClick(final View view) {
		this.scrollView.scrollToPosition(0);
	}
}
