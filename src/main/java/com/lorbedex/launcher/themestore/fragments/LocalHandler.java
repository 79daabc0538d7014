/*
 * Applies LocalLoadTask results on the handler's thread. Code 0 shows the empty view, and code 1
 * shows the grid and passes the list in obj to the adapter's updateThemes. Any other code, -1
 * included, is ignored.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.List;

final class LocalHandler extends Handler {

	final LocalFragment fragment;

	LocalHandler(LocalFragment fragment) {
		this.fragment = fragment;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.gridView.setVisibility(View.GONE);
		} else if (msg.what == 1) {
			this.fragment.gridView.setVisibility(View.VISIBLE);
			this.fragment.emptyView.setVisibility(View.GONE);
			// The fragment's list is replaced first, so onItemClick and later loads see the same
			// list the adapter was given.
			this.fragment.themes = ((List<Theme>) msg.obj);
			this.fragment.adapter.updateThemes(fragment.themes);
			return;
		}
	}
}
