/*
 * Loads trending news with the layout's context, source, list and handler. Exceptions are printed
 * and kept from propagating out of run.
 */
package com.lorbedex.launcher.plus.launcher;

import com.android.jamal.app.xsearch.utils.NewsUtils;

final class NewsFetchTask implements Runnable {

	final NegativeLayout layout;

	NewsFetchTask(NegativeLayout layout) {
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
