/*
 * Acts on the update dialog's outcome when it closes, reading the code that
 * UpdateDialogClickListener stored. Code 5 installs the downloaded file or, when none was found,
 * starts a download. Code 7 marks the version as ignored, and 6 takes no update action. Each case
 * reports the matching analytics event, tagged as an automatic check.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;

final class UpdateDismissListener implements
		DialogInterface.OnDismissListener {
	final int[] action;
	final File file;
	final Context context;
	final UpdateResponse response;
	/**
	 * Records whether the file existed when the dialog was built; it is used only for the report.
	 */
	final boolean downloaded;

	UpdateDismissListener(final int[] action,
			final File file, final Context context,
			final UpdateResponse response, final boolean downloaded) {
		this.action = action;
		this.file = file;
		this.context = context;
		this.response = response;
		this.downloaded = downloaded;
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface) {
		String s = "";
		switch (this.action[0]) {
		case 5: {
			if (this.file == null) {
				UmengUpdateAgent.startDownload(this.context,
						this.response);
			} else {
				UmengUpdateAgent.startInstall(this.context,
						this.file);
			}
			s = "evt_update_dialog_click_update";
			break;
		}
		case 6: {
			s = "evt_update_dialog_click_not_now";
			break;
		}
		case 7: {
			UmengUpdateAgent.ignoreUpdate(this.context,
					this.response);
			s = "evt_update_dialog_click_ignore";
			break;
		}
		}
		final HashMap<String, String> m = new HashMap<String, String>();
		m.put("key_trigger_from", "val_trigger_from_auto");
		m.put("key_is_downloaded",
				String.valueOf(this.downloaded));
		MobclickAgent.onEvent(this.context, s,
				m);
	}
}
