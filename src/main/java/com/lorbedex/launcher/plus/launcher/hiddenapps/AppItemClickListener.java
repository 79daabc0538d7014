/*
 * Toggles the inDrag mark on the tapped entry of the AppsToHidden list and refreshes its adapter,
 * so the row redraws; HiddenAppsConfirmListener later reads these marks.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.plus.launcher.AppItem;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final AppsToHidden activity;
	AppItemClickListener(AppsToHidden activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into activity.items, so the adapter must show
		// that list in the same order.
		final AppItem item = activity.items.get(position);
	
		new StringBuilder("onItemClick = ").append(item.getClassName());
		item.inDrag = !item.inDrag;
		
		new StringBuilder("onItemClick = ").append(item.inDrag);
		activity.adapter.notifyDataSetChanged();
	}	
};
