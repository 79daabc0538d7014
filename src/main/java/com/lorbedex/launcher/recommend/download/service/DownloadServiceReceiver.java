/*
 * Entry receiver for download requests. It refuses most actions while offline, refreshes the
 * static device and app details that DownloadUtils keeps, then copies the request extras into a
 * new intent and queues it with DownloadService.enqueue. Status queries and deletes still pass
 * while offline. Other offline actions get a toast and a paused-status broadcast instead.
 */
package com.lorbedex.launcher.recommend.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.lorbedex.launcher.recommend.download.util.DownloadUtils;

public class DownloadServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		String packageName = intent.getStringExtra("packagename");

		// A network type of -1 is treated as offline. Query and delete are let through, so only
		// the other actions stop here.
		if (DownloadUtils.getNetworkType(context) == -1) {
			if (!("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_QUERY".equals(action))
					&& !("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_DELETE".equals(action)))  {
				Toast toast = Toast.makeText(context, "当前网络不可用",
						Toast.LENGTH_SHORT);
				toast.show();

				// Reports the package as paused to the requester, since this request will not
				// reach the service.
				Intent i = new Intent();
				i.setAction("com.lorbedex.launcher.ioslauncher.STATUS_PAUSED_RETURN");
				i.putExtra("packagename", packageName);
				i.putExtra("pause", "true");
				context.sendBroadcast(i);

				return;
			}
		}

		DownloadUtils.appVersion = DownloadUtils.getAppVersion(context, context.getPackageName());
		DownloadUtils.deviceId = DownloadUtils.getDeviceId(context);
		String channel = DownloadUtils.getMetaData(context, "lenovo:channel");
		// Falls back to a fixed channel when the manifest meta-data is absent.
		if (channel == null)
			channel = "lestore";
		DownloadUtils.channel = channel;

		DownloadUtils.androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		DownloadUtils.deviceModel = DownloadUtils.getDeviceModel();
		DownloadUtils.operatorName = DownloadUtils.getOperatorName(context);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DownloadUtils.screenWidth = metrics.widthPixels;
		DownloadUtils.screenHeight = metrics.heightPixels;
		DownloadUtils.density = metrics.density;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Total memory is measured once and cached in preferences, where 0 means not yet stored. A
		// measurement that returns 0 is therefore repeated on every broadcast.
		DownloadUtils.totalMemory = preferences.getInt("key_total_memory", 0);
		if (DownloadUtils.totalMemory == 0) {
			DownloadUtils.totalMemory = DownloadUtils.getTotalMemory();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("key_total_memory", DownloadUtils.totalMemory);
			editor.commit();
		}

		DownloadUtils.localeName = DownloadUtils.getLocaleName(context);

		String gamename = intent.getStringExtra("gamename");
		int versioncode = intent.getIntExtra("versioncode", 0);
		String downloadUrl = intent.getStringExtra("downloadUrl");
		String iconurl = intent.getStringExtra("iconurl");
		// -1 marks a missing size and is passed through unchanged to the service.
		long appsize = intent.getLongExtra("appsize", -1);
		
		// Reloads the flag that PackageMonitor keeps current, so the stored value is used even in
		// a fresh process.
		DownloadUtils.isGameWorldInstalled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isGameWorldInstall", false);  

		// The incoming action travels as an extra named action rather than as the intent action,
		// because ServiceTask reads it with getStringExtra.
		Intent i2 = new Intent();
		i2.putExtra("action", action);
		i2.putExtra("packagename", packageName);
		i2.putExtra("gamename", gamename);
		i2.putExtra("versioncode", versioncode);
		i2.putExtra("downloadUrl", downloadUrl);
		i2.putExtra("iconurl", iconurl);
		i2.putExtra("appsize", appsize);
		DownloadService.enqueue(context, i2);
	}
}
