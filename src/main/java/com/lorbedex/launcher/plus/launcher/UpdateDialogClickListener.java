/*
 * Click handler for the custom update dialog. It stores 5 for OK or 7 for ignore in the action
 * array shared with UpdateDismissListener, then dismisses and leaves that listener to act. Any
 * other button keeps the preset action unless the flag array holds true, which turns it into
 * ignore.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Dialog;
import android.view.View;

final class UpdateDialogClickListener implements View.OnClickListener {
	final int[] action;
	final boolean[] downloaded;
	final Dialog dialog;

	UpdateDialogClickListener(final int[] action,
			final boolean[] downloaded, final Dialog dialog) {
		this.action = action;
		this.downloaded = downloaded;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		if (R.id.umeng_update_id_ok == view.getId()) {
			this.action[0] = 5;
		} else if (R.id.umeng_update_id_ignore == view.getId()) {
			this.action[0] = 7;
		} else if (this.downloaded[0]) {
			this.action[0] = 7;
		}
		new StringBuilder("Dialog-Dismiss:").append(view.getId());
		this.dialog.dismiss();
	}
}
