/*
 * Callback for a manual update check through the Umeng update library. It closes the launcher's
 * loading dialog, then acts on the status code. Status 0 saves the update flag and reports an
 * analytics event with download details and size. Status 1 saves the flag and shows an up-to-date
 * toast. Statuses 2, 3 and 4 only show a toast, and any other code only hides the dialog.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.widget.Toast;

import com.lorbedex.launcher.common.util.ReportParams;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.UpdateHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

final class UpdateResponseListener implements UmengUpdateListener {
    final SettingsActivity4Launcher launcher;

    UpdateResponseListener(SettingsActivity4Launcher launcher) {
        this.launcher = launcher;
    }

	@Override
	public final void onUpdateReturned(int updateStatus,
			UpdateResponse updateInfo) {
		SettingsActivity4Launcher.hideLoadingDialog(launcher);
		switch (updateStatus) {
		case 0: // has update
			UpdateHelper.saveHasUpdate(launcher.context, updateInfo.hasUpdate);
			// If building the report fails, for example because a size string is not a number, the
			// event is skipped without notice; the update flag is already saved by then.
			try {
				Map<String, String> paramsHash = ReportParams
						.getBaseParams(launcher);
				paramsHash.put("key_trigger_from", "val_trigger_from_manual");
				paramsHash.put("key_is_downloaded", String.valueOf(UpdateHelper
						.isDownloaded(launcher, updateInfo)));
				paramsHash.put("key_is_delta", String.valueOf(updateInfo.delta));
				paramsHash.put("key_show_update_dialog_success", "true");
				// The size is reported in whole MiB by integer division, using size for a delta
				// and target_size for a full update. For example, 5242880 bytes gives 5, and
				// anything under 1048576 gives 0.
				int target_size = 0;
				if (updateInfo.delta) {
					target_size = Integer.valueOf(updateInfo.size) / 1024
							/ 1024;
				} else {
					target_size = Integer.valueOf(updateInfo.target_size) / 1024
							/ 1024;
				}
				MobclickAgent.onEventValue(launcher,
						"evt_show_update_dialog", paramsHash,
						target_size);
			} catch (Exception e) {
			}
			break;
		case 1: // has no update
			Toast.makeText(launcher.context,
							R.string.version_is_newest, Toast.LENGTH_SHORT).show();
			UpdateHelper.saveHasUpdate(launcher.context, updateInfo.hasUpdate);
			break;
		case 2: // none wifi
			Toast.makeText(launcher.context, R.string.update_only_on_wifi,
					Toast.LENGTH_SHORT).show();
			break;
		case 3: // time out
			Toast.makeText(launcher.context, R.string.update_time_out,
					Toast.LENGTH_SHORT).show();
			break;
		case 4:// current is doing
			Toast.makeText(launcher.context, R.string.update_is_doing, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
