/*
 * Handles a tap on a recommendation cell. Taps are dropped while the activity is pending or an app
 * is launching. Otherwise the tapped app opens either its detail panel or its download link, and
 * each accepted tap is logged as ActionLook with its position.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.common.stats.StatsCollector;
import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendActivity activity;

    ItemClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While either activity flag is set, the tap has no effect at all, not even logging.
        if (!activity.pending) {
            if (activity.launchingApp) {
                return;
            }

            App app = activity.apps.get(position);
            // Offline, the click opens the app's detail panel. Online, the
            // download URL opens in a VIEW intent and the click is reported to Umeng and
            // StatsCollector.
            if (!Util.isOnline) {
                activity.showAppDetail(position);
            } else {
                Uri uri = Uri.parse(app.getDownloadUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                Map<String, String> params = new HashMap<>();
                // The event attributes are package, payout and category, and 0 is passed as the
                // event's numeric value.
                params.put("app_name", app.getPackagename());
                params.put("app_payout", app.getPayout());
                params.put("Category", app.getCategory());
                MobclickAgent.onEventValue(activity.getApplicationContext(), "All", params, 0);
                StatsCollector.getInstance().record(app.getPackagename(), StatsCollector.TYPE_CLICK);
            }

            ActionLogger.logAction(activity, "ActionLook", app.getPackagename(), position);
        }

    }
}
