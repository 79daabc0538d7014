/*
 * Applies HotLoadTask and HotReceiver results to HotFragment's views on the handler's thread. Code
 * 0 shows the empty view, code 1 shows the grid with the list in obj, and code -1 shows the empty
 * view with the service_null text. Other codes are ignored.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.ThemeFilter;
import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.List;

final class HotHandler extends Handler {

	final HotFragment fragment;

	HotHandler(HotFragment fragment) {
		this.fragment = fragment;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.gridView.setVisibility(View.GONE);
		} else if (msg.what == 1) {
			this.fragment.gridView.setVisibility(View.VISIBLE);
			this.fragment.emptyView.setVisibility(View.GONE);
			// Takes the sender's list; from the receiver it is the same object.
			fragment.themes = (List<Theme>) msg.obj;
			// The adapter's list and the new one go to ThemeFilter before the redraw.
			ThemeFilter.filterThemes(this.fragment.adapter.themes,
					fragment.themes);
			this.fragment.adapter.notifyDataSetChanged();
			this.fragment.gridView.requestLayout();
			// Runs a second adapter refresh on a later pass of the message loop.
			this.fragment.handler.post(new HotNotifyRunnable(this));
			return;
		} else if (msg.what == -1) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.stateText.setText(R.string.service_null);
			fragment.gridView.setVisibility(View.GONE);
		}
	}
}
