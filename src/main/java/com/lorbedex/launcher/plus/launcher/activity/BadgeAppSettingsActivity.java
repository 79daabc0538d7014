/*
 * Lists every app from AppInfoCache as a multiple-choice row and keeps the ticked packages in a
 * shared preferences set; isBadgeApp is the read side for other code.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps whose notifications show as badges: each listed app can be ticked, and the ticked
 * packages are kept in "key_badge_apps". An app that is unticked loses its badge.
 */
public class BadgeAppSettingsActivity extends Activity implements AdapterView.OnItemClickListener {
	private AppInfoCache appInfoCache;
	private ListView appList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badge_app_settings);
		findViewById(R.id.badge_back).setOnClickListener(new BadgeBackClickListener(this));
		appInfoCache = new AppInfoCache(this);
		List<String> labels = new ArrayList<String>();
		for (String key : appInfoCache.appKeys) {
			labels.add(appInfoCache.getLabel(key));
		}
		appList = (ListView) findViewById(R.id.badge_app_list);
		appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		appList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		for (int i = 0; i < labels.size(); i++) {
			// Rows follow appKeys in order, so row i is the app at appKeys.get(i).
			appList.setItemChecked(i, isBadgeApp(this, AppInfoCache.getPackageName(appInfoCache.appKeys.get(i))));
		}
		appList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String packageName = AppInfoCache.getPackageName(appInfoCache.appKeys.get(position));
		// Copied into a new set, because a set returned by getStringSet must not be changed in
		// place.
		Set<String> badgeApps = new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(this)
				.getStringSet("key_badge_apps", new HashSet<String>()));
		// By the time the click is reported, the list has already flipped the row, so
		// isItemChecked gives the new state.
		if (appList.isItemChecked(position)) {
			badgeApps.add(packageName);
		} else {
			badgeApps.remove(packageName);
			// Setting the count to 0 on the running home removes the badge at once; with no home,
			// only the preference changes.
			Home home = LauncherApp.getInstance().getHome();
			if (home != null) {
				home.setBadgeCount(packageName, 0);
			}
		}
		// commit writes synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putStringSet("key_badge_apps", badgeApps).commit();
	}

	public static boolean isBadgeApp(Context context, String packageName) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getStringSet("key_badge_apps", new HashSet<String>()).contains(packageName);
	}
}
