package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.content.DialogInterface;

final class HiddenAppsCancelListener implements DialogInterface.OnClickListener {
	final AppsToHidden activity;
	HiddenAppsCancelListener(AppsToHidden p) {
		activity = p;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.items.clear();
		AppsToHidden.reloadItems(activity);
	}
};
