/*
 * Asks NewsUtils to load trending news into the layout's list through the layout's handler. Any
 * exception is printed and swallowed rather than thrown to the thread running it.
 */
package com.lorbedex.launcher.plus.launcher;

import com.android.jamal.app.xsearch.utils.NewsUtils;

final class NewsFetchRetryTask implements Runnable {

	final NegativeLayout layout;

	NewsFetchRetryTask(NegativeLayout layout) {
		this.layout = layout;
	}

	public void run() {
		try {
			NewsUtils.loadTrendingNews(layout.context, layout.newsSource, layout.newsList, layout.handler, Integer.MAX_VALUE, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
