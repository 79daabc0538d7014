package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.jamal.app.xsearch.model.TrendingNews;
import com.lorbedex.launcher.plus.launcher.adapter.NewsListAdapter;

import java.util.ArrayList;

final class NewsHandler extends Handler {

	final NegativeLayout layout;

	NewsHandler(NegativeLayout negativelayout) {
		layout = negativelayout;
	}

	/**
	 * Message codes: 1 and 3 deliver a news list, 2 a load error, and 4 shows the error view. 1000
	 * restores content; 1001, 1002, 1003 and extraMessageWhat run actions.
	 */
	public void handleMessage(Message message) {
		if (message.what == 1) {
			// 8 is View.GONE and 0 is View.VISIBLE. A toast duration of 0 is LENGTH_SHORT.
			layout.errorView.setVisibility(8);
			layout.contentView.setVisibility(0);
			layout.newsListView.setVisibility(0);
			layout.newsList = (ArrayList) message.obj;
			layout.refreshLayout.setRefreshing(false);
			if (layout.newsList != null) {
				// Static, so the last successful refresh time is shared by all NegativeLayout
				// instances.
				NegativeLayout.lastRefreshTime = System.currentTimeMillis();
				NewsListAdapter newslistadapter = layout.newsAdapter;
				newslistadapter.newsList = layout.newsList;
				newslistadapter.notifyDataSetChanged();
				Toast.makeText(layout.context,
						(new StringBuilder("Already get ")).append(
								layout.newsList.size()).append(" newses").toString(), 0)
						.show();
				// Needs a non-empty list. lastNewsId becomes the last item's id minus one, so 120
				// gives 119.
				layout.lastNewsId = ((TrendingNews) layout.newsList.get(-1
						+ layout.newsList.size())).getNewsID() - 1;
				layout.newsCount = layout.newsList.size();
			}
			layout.isLoading = false;
			return;
		} else if (message.what == 3) {
			layout.errorView.setVisibility(8);
			layout.newsList = (ArrayList) message.obj;
			layout.newsAdapter.notifyDataSetChanged();
			layout.refreshLayout.setRefreshing(false);
			layout.newsListView.setVisibility(0);
			layout.contentView.setVisibility(0);
			layout.newsCount = layout.newsList.size();
			layout.isLoading = false;
			return;
		} else if (message.what == 2) {
			layout.errorView.setVisibility(8);
			layout.refreshLayout.setRefreshing(false);
			Toast.makeText(layout.context, "Load trending news error", 0).show();
			layout.isLoading = false;
			// After an error, the handler switches to the error view by sending message 4.
			layout.handler.sendEmptyMessage(4);
			return;
		} else if (message.what == 4) {
			layout.errorView.setVisibility(0);
			layout.contentView.setVisibility(8);
			layout.newsListView.setVisibility(8);
			return;
		} else if (message.what == 1000) {
			// If no list has been loaded yet, the current views are left as they are.
			if (layout.newsList != null) {
				layout.errorView.setVisibility(8);
				layout.contentView.setVisibility(0);
				return;
			}
		} else {
			if (message.what == 1001) {
				Intent intent = new Intent(
						"com.android.jamal.app.xsearch.XSearchHomeActivity");
				intent.setFlags(0x10000000);
				layout.getContext().startActivity(intent);
				return;
			}
			if (message.what == 1002) {
				Intent intent1 = new Intent(
						"com.lorbedex.launcher.plus.launcher.activity.NegativeSettingsActivity.NEGATIVE_SETTINGS_ACTION");
				intent1.setFlags(0x10000000);
				layout.getContext().startActivity(intent1);
				return;
			}
			if (message.what == 1003) {
				layout.newsAdapter.update(layout.pendingUpdate);
				return;
			}
			if (message.what == layout.extraMessageWhat) {
				NegativeLayout.access$7800(layout);
				return;
			}
		}
	}
}
