/*
 * Main message loop of the recommendation activity. Message 1 delivers the loaded app list, 2
 * reorders the current list and 3 only refreshes the grid; other codes are ignored. Cases 2 and 3
 * leave the switch through break and end in one shared grid refresh.
 */
package com.lorbedex.launcher.recommend.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorbedex.launcher.recommend.App;

import java.util.Vector;

final class MainHandler extends Handler {
    final RecommendActivity activity;

    MainHandler(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                // The list is replaced even when null; a null or empty result shows the empty view
                // and schedules no shake hint.
                activity.apps = (Vector<App>) message.obj;
                activity.loadingLayout.setVisibility(View.GONE);
                if (activity.apps != null && activity.apps.size() != 0) {
                    activity.gridAdapter.notifyDataSetChanged();
                    // The shake hint is posted one second after each non-empty load.
                    activity.handler.postDelayed(activity.shakeLayoutRunnable, 1000L);
                    return;
                }

                activity.showEmptyView();
                return;
            case 2:
                // With no apps, both reordering and the refresh are skipped.
                if (activity.apps != null && activity.apps.size() > 0) {
                    ActionLogger.reorderApps(activity.apps);
                    break;
                }
                return;
            case 3:
                break;
            default:
                return;
        }
        activity.gridAdapter.notifyDataSetChanged();
    }
}
