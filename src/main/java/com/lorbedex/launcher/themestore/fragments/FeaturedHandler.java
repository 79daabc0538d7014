/*
 * Applies load results to FeaturedFragment's views on the handler's thread, chosen by
 * Message.what. Code 0 shows the empty view, code 1 shows the grid with the list in obj, and code
 * -1 shows the empty view with the service_null text. FeaturedLoadTask and FeaturedReceiver both
 * send these codes.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.ThemeFilter;
import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.List;

final class FeaturedHandler extends Handler {

	final FeaturedFragment fragment;

	FeaturedHandler(FeaturedFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Codes other than 0, 1 and -1 are ignored.
	 */
	public final void handleMessage(Message msg) {
		// Code 0 leaves whatever text stateText already shows.
		if (msg.what == 0) {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.gridView.setVisibility(View.GONE);
		} else if (msg.what == 1) {
			this.fragment.gridView.setVisibility(View.VISIBLE);
			this.fragment.emptyView.setVisibility(View.GONE);
			// Replaces the fragment's list with the one the sender passed; from the receiver this
			// is the same list object.
			this.fragment.themes = ((List<Theme>) msg.obj);
			// The adapter's own list and the new one are passed to ThemeFilter before the grid is
			// told to redraw.
			ThemeFilter.filterThemes(this.fragment.adapter.themes,
					fragment.themes);
			this.fragment.adapter.notifyDataSetChanged();
			this.fragment.gridView.requestLayout();
			// Writes the new count with a synchronous commit under ThemeSize in the private
			// ThemePreferences file.
			SharedPreferences localSharedPreferences = this.fragment.context
					.getSharedPreferences("ThemePreferences", Context.MODE_PRIVATE);
			localSharedPreferences.edit()
					.putInt("ThemeSize", fragment.themes.size()).commit();
			new StringBuilder("[").append(this.fragment.themes.size())
					.append("]");
			// A second notifyDataSetChanged runs on a later pass of the message loop, after the
			// layout request.
			this.fragment.handler.post(new FeaturedNotifyRunnable(this));
			return;
		} else if (msg.what == -1) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.stateText.setText(R.string.service_null);
			fragment.gridView.setVisibility(View.GONE);
		}
	}
}
