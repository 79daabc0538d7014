/*
 * Reacts to a package being installed or removed. It first records the package and the current
 * time through the recommend content provider, using the installed URI or the deleted URI. Then,
 * if the setting for that kind of change is on, it loads the recommended apps on a worker thread.
 * Back on the main thread, showPopup fills a RecommendPopup with the app's label and four icons
 * and adds it as an overlay window. The record is written whether or not a popup follows.
 */
package com.lorbedex.launcher.recommend;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorbedex.launcher.recommend.activity.ActionLogger;

import java.util.Vector;

/**
 * Hears that an app was installed or removed. The recommend history keeps the package with the
 * time; then, as RecommendPrefs allows, RecommendPopup shows the app with four recommended apps.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
	/**
	 * Passed on as popup.mode so the popup knows whether the app arrived or left.
	 */
	static final int MODE_INSTALL = 20001;
	static final int MODE_REMOVE = 20002;

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context appContext = context.getApplicationContext();
		// The intent's data is a "package:" URI, so its scheme-specific part is the bare package
		// name.
		final String packageName = intent.getData().getSchemeSpecificPart();
		// Any action other than PACKAGE_ADDED counts as a removal.
		final boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
		ContentValues values = new ContentValues();
		values.put("packagename", packageName);
		// The time is stored as a string of epoch milliseconds.
		values.put("packagedate", String.valueOf(System.currentTimeMillis()));
		context.getContentResolver().insert(installed ? RecommendContract.ItemColumns.installedUri
				: RecommendContract.ItemColumns.deletedUri, values);
		// Installs and removals each have their own setting, so either popup can be switched off
		// alone.
		if (installed ? RecommendPrefs.isNeedProcessRecommended(context) : RecommendPrefs.isRemoveRecommend(context)) {
			final Handler main = new Handler(Looper.getMainLooper());
			// loadApps does network I/O with timeouts of up to six seconds, which must not run on
			// the main thread.
			new Thread(new Runnable() {
				public void run() {
					final Vector<App> apps = ActionLogger.loadApps(appContext);
					// At least four apps are needed because showPopup reads entries 0 to 3
					// unchecked. A null list means neither the server nor the cache gave one.
					if (apps != null && apps.size() >= 4) {
						// Views may only be built and added on the main thread, hence the post.
						main.post(new Runnable() {
							public void run() {
								showPopup(appContext, packageName, installed ? MODE_INSTALL : MODE_REMOVE, apps);
							}
						});
					}
				}
			}).start();
		}
	}

	static void showPopup(Context context, String packageName, int mode, Vector<App> apps) {
		RecommendPopup popup = new RecommendPopup(context);
		popup.packageName = packageName;
		popup.mode = mode;
		popup.apps = apps;
		String name = packageName;
		try {
			PackageManager pm = context.getPackageManager();
			// For a removed app this throws NameNotFoundException, and the package name stays as
			// the label.
			name = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException gone) {
			// A removed app has no label left: its package stands for it.
		}
		popup.appNameText.setText(name);
		ImageView[] icons = {popup.appIcon1, popup.appIcon2, popup.appIcon3, popup.appIcon4};
		// Only the first four apps are shown. An app with a null icon leaves that slot's image
		// unchanged.
		for (int i = 0; i < icons.length; i++) {
			Bitmap icon = apps.get(i).getIcon(context);
			if (icon != null) {
				icons[i].setImageBitmap(icon);
			}
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A TYPE_SYSTEM_ALERT window floats over other apps, and addView refuses it unless the app
		// holds the system alert window permission.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		params.format = PixelFormat.TRANSLUCENT;
		// The popup gets the same WindowManager it is added to, so it can take itself off the
		// screen later.
		popup.setWindowManager(windowManager);
		windowManager.addView(popup, params);
	}
}
