/*
 * Builds a list of launchable activity keys of the form package@activity and serves their icons
 * and labels lazily through two maps. The constructor fills appKeys by querying the package
 * manager for main/launcher activities and sorting them by display name. It then drops system
 * apps, many categories matched by AppFilter and Home.appClassifier, and a few fixed packages,
 * keeping one key per package. getIcon and getLabel split a key back into package and activity,
 * resolve that component and cache the loaded value under the same key.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.AppFilter;
import com.lorbedex.launcher.plus.launcher.Home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrieve info (app icon and label) for packages
 */
public final class AppInfoCache {
	private Context context;
	/**
	 * Ordered by display name, with at most one entry per package; filled by loadAppList.
	 */
	ArrayList<String> appKeys;

	Map<String, Drawable> iconCache;
	Map<String, String> labelCache;


	public AppInfoCache(Context context) {
		this.context = context;
		iconCache = new HashMap<String, Drawable>();
		labelCache = new HashMap<String, String>();
		// The key list is built here, at construction; nothing else in this class calls
		// loadAppList again.
		loadAppList();
		try {
			// Asks java.util sorting to use the legacy merge sort; a failure to set the property
			// is only printed.
			System.setProperty("java.util.Arrays.useLegacyMergeSort",
					"true");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Load all launchable apps
	private void loadAppList() {
		// A repeat call clears the list, so a reload replaces the keys rather than appending to
		// them.
		if (appKeys == null) {
			appKeys = new ArrayList<String>();
		} else {
			appKeys.clear();
		}

		final PackageManager packageManager = this.context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = packageManager.queryIntentActivities(
				mainIntent, 0);
		Collections.sort(appList,
				new ResolveInfo.DisplayNameComparator(packageManager));

		if (appList != null) {
			for (ResolveInfo info : appList) {
				// System apps are skipped before any of the name checks run.
				if (!AppFilter.isSystemApp(info.activityInfo.flags)) {
					// Filter out Useless apps
					String pkgName = info.activityInfo.packageName;
					String clsName = info.activityInfo.name;
					boolean filter = (AppFilter.isLauncherPackage(pkgName)
							|| AppFilter.isPhoneApp(pkgName, clsName)
							|| AppFilter.isContactsApp(pkgName, clsName)
							|| AppFilter.isMessagingApp(pkgName, clsName)
							|| AppFilter.isCameraApp(pkgName, clsName)
							|| AppFilter.isGalleryApp(pkgName, clsName)
							|| AppFilter.isCalendarApp(pkgName, clsName)
							|| Home.appClassifier.isMarketPackage(pkgName)
							|| AppFilter.isClockApp(pkgName, clsName)
							|| Home.appClassifier.isDownloadsApp(pkgName, clsName)
							|| AppFilter.isCalculatorApp(pkgName, clsName)
							|| ThemeManager.hasThemePrefix(pkgName)
							|| Home.appClassifier.isRadioApp(pkgName, clsName)
							|| AppFilter.isBrowserApp(pkgName, clsName)
							|| Home.appClassifier.isVoiceDialerApp(pkgName, clsName)
							|| Home.appClassifier.isSimToolkitApp(pkgName, clsName)
							|| Home.appClassifier.isSearchApp(pkgName, clsName)
							|| AppFilter.isEmailApp(pkgName, clsName)
							|| AppFilter.isMusicApp(pkgName, clsName)
							|| AppFilter.isVideoApp(pkgName, clsName)
							|| Home.appClassifier.isBackupApp(pkgName, clsName)
							|| AppFilter.isNotesApp(pkgName, clsName)
							|| AppFilter.isWeatherApp(pkgName, clsName)
							|| AppFilter.isCompassApp(pkgName, clsName)
							|| AppFilter.isFileManagerApp(pkgName, clsName)
							|| AppFilter.isRecorderApp(pkgName, clsName)
							|| pkgName.equals("com.google.android.apps.maps")
							|| pkgName.equals("com.android.settings")
							|| pkgName.equals("com.android.cellbroadcastreceiver")
							|| pkgName.equals("com.android.providers.downloads.ui")
							|| pkgName.equals("com.android.videoeditor"));
					if (!filter) {
						// set key
						String key = info.activityInfo.packageName + "@"
								+ info.activityInfo.name;
						// if there isn't the component ,then add it
						if (appKeys.contains(key)) {
							continue;
						}
						boolean add = true;
						// Compares the package part of each kept key with the candidate's package.
						for (int i = 0; i < appKeys.size(); i++) {
							if (getPackageName(appKeys.get(i)).equals(
									info.activityInfo.packageName)) {
								add = false;
								break;
							}
						}
						if (add) {
							appKeys.add(key);
						}
					}
				}else{
					continue;
				}
			}
		}
	}

	/**
	 * Returns the cached drawable if there is one; otherwise it resolves the explicit component
	 * and caches its icon. If the key does not resolve, r.get(0) throws, the exception is
	 * swallowed, null is returned and nothing is cached, so the next call queries again.
	 */
	public final Drawable getIcon(String key) {
		Drawable app = null;
		if (iconCache.containsKey(key)) {
			app = iconCache.get(key);
		} else {
			try {
				String pkg = getPackageName(key);
				String cls = getActivityName(key);
				Intent intent = new Intent();
				intent.setClassName(pkg, cls);
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> r = pm.queryIntentActivities(intent, 0);
				ResolveInfo ri = r.get(0);
				app = ri.loadIcon(pm);
				iconCache.put(key, app);
			} catch (Exception e) {
			}
		}
		return app;
	}

	/**
	 * Same lookup as getIcon, but it loads the activity label and caches it as a String; an
	 * unresolvable key returns null and is not cached.
	 */
	public final String getLabel(String key) {
		String label = null;
		if (labelCache.containsKey(key)) {
			label = labelCache.get(key);
		} else {
			try {
				String pkg = getPackageName(key);
				String cls = getActivityName(key);
				Intent intent = new Intent();
				intent.setClassName(pkg, cls);
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> r = pm.queryIntentActivities(intent, 0);
				ResolveInfo ri = r.get(0);
				CharSequence labelText = ri.loadLabel(pm);
				label = labelText.toString();
				labelCache.put(key, label);
			} catch (Exception e) {
			}
		}
		return label;
	}
	

	public static String getPackageName(String key) {
		String packageName = null;
		try {
			String cls[] = key.split("@");
			if (cls != null && cls.length > 0) {
				packageName = cls[0];
			}
		} catch (Exception e) {
		}

		return packageName;
	}

	/**
	 * Returns the text after the first @, so a@b@c gives b. It returns null when the key has no @
	 * or is null.
	 */
	private static String getActivityName(String key) {
		String className = null;
		try {
			String cls[] = key.split("@");
			if (cls != null && cls.length >= 2) {
				className = cls[1];
			}
		} catch (Exception e) {
		}

		return className;
	}

}
