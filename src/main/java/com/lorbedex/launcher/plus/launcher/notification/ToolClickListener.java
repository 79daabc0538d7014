/*
 * Routes a grid tap to the tile at that position. It first hands the tapped cell's ImageView to
 * the tiles that animate their icon while they switch.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lorbedex.launcher.plus.launcher.R;

final class ToolClickListener implements AdapterView.OnItemClickListener {
	final AllToolsActivity activity;

	ToolClickListener(AllToolsActivity all_tools) {
		activity = all_tools;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The grid position is the same index the adapter uses.
		ToolItem tool = activity.tools.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.all_tools_item_img);
		// 更新带有切换动画的图表示
		if (tool instanceof WifiTool || tool instanceof MobileDataTool
				|| tool instanceof BluetoothTool) {
			tool.iconView = img;
		}
		activity.tools.get(position).onClick();
	}
}
