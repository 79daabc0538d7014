package com.lorbedex.launcher.plus.launcher.notification;

import android.view.View;
import android.widget.AdapterView;

//**
//* [NotifyCenter] Notification: All tools panel, Long click listener
//*/
final class ToolLongClickListener implements AdapterView.OnItemLongClickListener {
	final AllToolsActivity activity;

	ToolLongClickListener(AllToolsActivity all_tools) {
		this.activity = all_tools;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		// position indexes tools. TorchTool's openSettings does nothing.
		ToolItem tool = this.activity.tools.get(position);
		tool.openSettings();
		// Consumed, so the grid does not also deliver the item click.
		return true;
	}
}
