/*
 * Applies news-loading results on the layout's handler and switches the layout between its list,
 * content and error views, keeping the adapter, news count and loading flag in step. A load error
 * posts a follow-up message through the same handler, so the error view appears on a later pass.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.jamal.app.xsearch.model.TrendingNews;
import com.lorbedex.launcher.plus.launcher.adapter.NewsListAdapter;

import java.util.ArrayList;

final class NewsHandler extends Handler {

	final NegativeLayout layout;

	NewsHandler(NegativeLayout layout) {
		this.layout = layout;
	}

	/**
	 * Message codes: 1 and 3 deliver a news list, 2 a load error, and 4 shows the error view. 1000
	 * restores content; 1001, 1002, 1003 and retryMessageWhat run actions.
	 */
	public void handleMessage(Message message) {
		if (message.what == 1) {
			layout.errorView.setVisibility(View.GONE);
			layout.contentView.setVisibility(View.VISIBLE);
			layout.newsListView.setVisibility(View.VISIBLE);
			// The layout's list is replaced even by null; only a non-null list updates the
			// adapter, counters and refresh time.
			layout.newsList = (ArrayList) message.obj;
			layout.refreshLayout.setRefreshing(false);
			if (layout.newsList != null) {
				// Static field, so this refresh time is shared by every NegativeLayout.
				NegativeLayout.lastRefreshTime = System.currentTimeMillis();
				NewsListAdapter newslistadapter = layout.newsAdapter;
				newslistadapter.newsList = layout.newsList;
				newslistadapter.notifyDataSetChanged();
				Toast.makeText(layout.context,
						(new StringBuilder("Already get ")).append(
								layout.newsList.size()).append(" newses").toString(), Toast.LENGTH_SHORT)
						.show();
				// Sets the next id to page from one below the last item's id, so a last id of 1200
				// gives 1199.
				layout.lastNewsId = ((TrendingNews) layout.newsList.get(-1
						+ layout.newsList.size())).getNewsID() - 1;
				layout.newsCount = layout.newsList.size();
			}
			layout.isLoading = false;
			return;
		} else if (message.what == 3) {
			layout.errorView.setVisibility(View.GONE);
			layout.newsList = (ArrayList) message.obj;
			layout.newsAdapter.notifyDataSetChanged();
			layout.refreshLayout.setRefreshing(false);
			layout.newsListView.setVisibility(View.VISIBLE);
			layout.contentView.setVisibility(View.VISIBLE);
			layout.newsCount = layout.newsList.size();
			layout.isLoading = false;
			return;
		} else if (message.what == 2) {
			layout.errorView.setVisibility(View.GONE);
			layout.refreshLayout.setRefreshing(false);
			Toast.makeText(layout.context, "Load trending news error", Toast.LENGTH_SHORT).show();
			layout.isLoading = false;
			// The error view itself is shown by the follow-up code 4 message, not here.
			layout.handler.sendEmptyMessage(4);
			return;
		} else if (message.what == 4) {
			layout.errorView.setVisibility(View.VISIBLE);
			layout.contentView.setVisibility(View.GONE);
			layout.newsListView.setVisibility(View.GONE);
			return;
		} else if (message.what == 1000) {
			// With no list loaded, code 1000 leaves every view as it is.
			if (layout.newsList != null) {
				layout.errorView.setVisibility(View.GONE);
				layout.contentView.setVisibility(View.VISIBLE);
				return;
			}
		} else {
			if (message.what == 1001) {
				Intent intent = new Intent(
						"com.android.jamal.app.xsearch.XSearchHomeActivity");
				// NEW_TASK lets the layout's context start the screen even when that context is
				// not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				layout.getContext().startActivity(intent);
				return;
			}
			if (message.what == 1002) {
				Intent intent = new Intent(
						"com.lorbedex.launcher.plus.launcher.activity.NegativeSettingsActivity.NEGATIVE_SETTINGS_ACTION");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				layout.getContext().startActivity(intent);
				return;
			}
			if (message.what == 1003) {
				layout.newsAdapter.update(layout.showImages);
				return;
			}
			// Checked after the fixed codes, so a retryMessageWhat equal to one of them never
			// reaches this branch.
			if (message.what == layout.retryMessageWhat) {
				NegativeLayout.retryNews(layout);
				return;
			}
		}
	}
}
