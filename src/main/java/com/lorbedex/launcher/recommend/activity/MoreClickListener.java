/*
 * The More button changes which apps show: it logs the tap, reorders the shared list, refreshes
 * the grid and reports next_apps.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class MoreClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    MoreClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActionLogger.logAction(activity, "ActionBtnMore", "", 1);

        try {
            ActionLogger.reorderApps(activity.apps);
            activity.gridAdapter.notifyDataSetChanged();
            MobclickAgent.onEvent(activity.getApplicationContext(), "next_apps");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
