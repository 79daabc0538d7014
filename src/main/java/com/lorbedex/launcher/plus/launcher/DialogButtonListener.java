/*
 * Umeng dialog-button callback for manual checks. It maps codes 5, 6 and 7 to the update, not-now
 * and ignore analytics events, tagged with whether the package was already downloaded. Other codes
 * report nothing.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;

import java.util.HashMap;

final class DialogButtonListener implements UmengDialogButtonListener {
	/**
	 * The same one-slot array that ManualUpdateListener fills in during the same forceUpdateCheck
	 * call.
	 */
	final boolean[] downloaded;
	final Context context;

	DialogButtonListener(final boolean[] downloaded, final Context context) {
		this.downloaded = downloaded;
		this.context = context;
	}

	@Override
	public final void onClick(final int n) {
		String s = null;
		switch (n) {
		case 5: {
			s = "evt_update_dialog_click_update";
			break;
		}
		case 6: {
			s = "evt_update_dialog_click_not_now";
			break;
		}
		case 7: {
			s = "evt_update_dialog_click_ignore";
			break;
		}
		default: {
			return;
		}
		}
		final HashMap<String, String> m = new HashMap<String, String>();
		m.put("key_trigger_from", "val_trigger_from_manual");
		m.put("key_is_downloaded",
				String.valueOf(this.downloaded[0]));
		MobclickAgent.onEvent(this.context, s, m);
	}
}
