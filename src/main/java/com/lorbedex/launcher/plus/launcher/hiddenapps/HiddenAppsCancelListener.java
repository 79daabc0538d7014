/*
 * When this dialog button is pressed, drops the current item list, whose inDrag marks held the
 * unconfirmed choices, and refills it through reloadItems without touching the home screen.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.content.DialogInterface;

final class HiddenAppsCancelListener implements DialogInterface.OnClickListener {
	final AppsToHidden activity;
	HiddenAppsCancelListener(AppsToHidden activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.items.clear();
		AppsToHidden.reloadItems(activity);
	}
};
