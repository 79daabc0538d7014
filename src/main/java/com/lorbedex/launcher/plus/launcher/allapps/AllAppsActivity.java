/*
 * Hosts the app drawer: it preloads an ad wall, adds an AllAppsFragment into the container, and
 * serves as that fragment's data source and click listener. getApps turns the launcher's app
 * entries into drawer items when the fragment's filter asks for them. onItemSelected launches the
 * chosen item, records an analytics event for ordinary items, and then closes the activity.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.LauncherItem;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.allapps.model.AppItem;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllAppsActivity extends FragmentActivity implements AllAppsFragment.AppsDataSource, AllAppsFragment.ItemSelectionListener {

    Resources resources;
    PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preloads the ad wall, with layout type 3, that onItemSelected later opens for index 0.
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();//首先获得SDK的实例
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("layout_type", 3);
        map.put("unit_id", "YOUR_AD_WALL_UNIT_ID");
        sdk.preload(map);

        setContentView(R.layout.all_apps_activity_layout);

        resources = getResources();
        packageManager = getPackageManager();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AllAppsFragment fragment = new AllAppsFragment();
        // The fragment forwards item clicks through this field, and it is set before the commit so
        // it is in place when the fragment builds its views.
        fragment.itemListener = this;//为AllAppsFragment设置监听
        transaction.add(R.id.container, fragment).commit();
    }

    /**
     * Called from the adapter filter's worker thread. It returns an empty list when Home is gone
     * or reading it throws anything at all, so the drawer then holds only its injected Featured
     * Apps entry.
     */
    @Override
    public List<AppItem> getApps() {
        List<AppItem> apps = new ArrayList<AppItem>();
        Home home;
        try {
            home = ((LauncherApp) getApplication()).homeRef.get();
            if (home == null) {
                return apps;
            }
        } catch (Exception e) {
            return apps;
        } catch (Throwable e) {
            return apps;
        }

        // Each flag lets exactly one entry be skipped: the first entry for this activity, the
        // first featured-app entry and the first recommended entry. Later entries of the same kind
        // are kept.
        boolean found = false;
        boolean foundFeaturedApps = false;
        boolean foundRecommandApps = false;
        for (com.lorbedex.launcher.plus.launcher.AppItem app : home.getAllApps(true, true)) {
            if (app != null) {
                // 去掉launcher中carrier App
                if (app instanceof LauncherItem) {
                    continue;
                }

                // 跳过第一个指向本Activity的项
                if (!found) {
                    if (app.getClassName().equals(getClass().getName())) {
                        found = true;
                        continue;
                    }
                }

                String pkgName = app.getPackageName();
                String className = app.getClassName();
                if (!foundFeaturedApps && Home.appClassifier.isFeaturedApp(pkgName, className)) {
                    foundFeaturedApps = true;
                    continue;
                }
                if (!foundRecommandApps && Home.appClassifier.isRecommend(pkgName, className)) {
                    foundRecommandApps = true;
                    continue;
                }
                // Copies the title, the intent and a cropped icon into the drawer's own model,
                // which is separate from the launcher's AppItem.
                AppItem appItem = new AppItem(String.valueOf(app.title));
                appItem.intent = app.intent;
                Bitmap bitmap = app.cropIcon();
                appItem.icon = new BitmapDrawable(resources, bitmap);

                apps.add(appItem);
            }
        }

        return apps;
    }

    /**
     * Index 0 opens the ad wall instead of the passed intent and logs nothing. Other indices start
     * the intent when it is present. The activity finishes in every case, so the drawer closes
     * even when the launch fails.
     */
    @Override
    public void onItemSelected(Intent intent, int index) {
        if(index == 0) {
            Intent adWallIntent = new Intent("com.android.app.sample.mobadlibs.ad_wall_action");
            adWallIntent.putExtra("mob_ad_unit_id", "YOUR_AD_WALL_UNIT_ID");
            startActivity(adWallIntent);
        } else {
            boolean runSafely = false;
            if (intent != null) {
                runSafely = startIntentSafely(this, intent);
            }

            Map<String, String> value = new HashMap<String, String>();
            // Records the outcome as one value, for example "false,true" when the intent was null
            // and nothing was started.
            value.put("runsafely,intent_null", String.valueOf(runSafely) + "," + String.valueOf(intent == null));
            MobclickAgent.onEvent(this, "evt_allapps_click_item", value);
        }

        finish();
    }

    /**
     * Returns true only when startActivity returned normally; any exception, such as no matching
     * activity, gives false instead of propagating.
     */
    private static boolean startIntentSafely(Context context, Intent intent) {
        boolean runSuccessful = false;
        try {
            context.startActivity(intent);
            runSuccessful = true;
        } catch (Exception e) {
        }
        return runSuccessful;
    }
}
