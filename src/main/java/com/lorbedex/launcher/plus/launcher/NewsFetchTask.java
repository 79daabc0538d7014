package com.lorbedex.launcher.plus.launcher;

import com.android.jamal.app.xsearch.utils.NewsUtils;

/**
 * Loads trending news in the background. Results reach layout.handler as messages, and an
 * exception is only printed.
 */
final class NewsFetchTask implements Runnable {

	final NegativeLayout layout;

	NewsFetchTask(NegativeLayout negativelayout) {
		layout = negativelayout;
	}

	public void run() {
		try {
			// The last argument is Integer.MAX_VALUE.
			NewsUtils.loadTrendingNews(layout.context, layout.newsSource, layout.newsList, layout.handler, 2147483647, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
