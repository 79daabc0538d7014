/*
 * Receives two broadcasts for Home. A recommend list update adds one AppItem per activity in this
 * package that answers ShuffleMainActivity.ACTION, unless the show_recommend_and_shuffle
 * preference is off; that preference defaults to on. An add-recommend-app broadcast builds a
 * recommend shortcut from the extras, loads its icon synchronously before the item is added
 * through addItem, and only then sets the item up.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.ad.yhb.ShuffleMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Vector;

/**
 * Receives recommend broadcasts for {@link Home}.
 */
final class RecommendReceiver extends BroadcastReceiver {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link RecommendReceiver} construct
     *
     * @param home
     */
    RecommendReceiver(Home home) {
        this.home = home;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorbedex.launcher.iosapp.recommend_list_update")) {
            if (!PreferenceHelper.loadBoolean(home, "show_recommend_and_shuffle", true)) {
                return;
            }
            // Statistic
            MobclickAgent.onEvent(home, "evt_add_initial_recommend");

            // Insert into grid in Launcher
            Intent shuffleMain = new Intent(ShuffleMainActivity.ACTION, null);
            shuffleMain.setPackage(home.getPackageName());
            final PackageManager packageManager = home.getPackageManager();
            // setPackage limits matches to this package, so only its own shuffle activities become
            // items.
            final List<ResolveInfo> infos = packageManager.queryIntentActivities(shuffleMain, 0);
            final Vector<AppItem> existApps = home.getAllApps(true, true);
            AppItem recommendApp;
            for (ResolveInfo info : infos) {
                recommendApp = home.createAppItem(info, packageManager);

                // If this recommend is already added, return directly
                boolean isRecommendExist = false;
                // Existence is judged by AppItem.equals against every item returned by
                // getAllApps(true, true).
                for (AppItem existApp : existApps) {
                    if (existApp.equals(recommendApp)) {
                        isRecommendExist = true;
                        break;
                    }
                }
                // A match ends the whole receive, not just this entry, so any later ResolveInfo in
                // infos is not added either.
                if (isRecommendExist) {
                    return;
                }

                // Create icon animation if necessary
                if (home.editMode.isEditing()) {
                    // Items added during edit mode get an IconBinder built from the device profile
                    // as lastAnimation; outside edit mode lastAnimation is left unset.
                    recommendApp.lastAnimation = new IconBinder(home.deviceProfile, recommendApp);
                }

                // Add to layout
                home.addItem(recommendApp);
            }
        } else if (action.equals("com.lorbedex.launcher.ioslauncher.ACTION_ADD_RECOMMEND_APP")) {
            // Any of these extras may be absent, in which case getStringExtra and
            // getParcelableExtra return null, and that null is passed on.
            final String downloadUrl = intent.getStringExtra("downloadUrl");
            final String packagename = intent.getStringExtra("packagename");
            final String gamename = intent.getStringExtra("gamename");
            final Bitmap icon = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

            // Create intent
            final Intent appIntent = new Intent();
            // These extras mark the shortcut intent as a standalone recommend and carry the
            // download URL and package name; the state starts at 0.
            appIntent.putExtra("type", "recommendAlone");
            appIntent.putExtra("recommendDownloadURL", downloadUrl);
            appIntent.putExtra("recommendIconURL", (String) null);
            appIntent.putExtra("recommendIconURL", "");
            appIntent.putExtra("recommenddescribe", "");
            appIntent.putExtra("recommendstate", 0);
            appIntent.putExtra("recommendPackageName", packagename);

            // Create recommend item
            LauncherItem item = home.appDatabase.createShortcut(gamename, icon, appIntent);

            // Create icon synchronized
            IconCreator.loadIconSync(item);

            // Add item to layout
            home.addItem(item);

            // Setup item
            item.setup(home, packagename, home.appDatabase, "recommend", false);
        }
    }

}
