/*
 * Rebuilds the AppsToHidden item list whenever this receiver gets a broadcast, then redraws
 * whichever of the activity's two list adapters exist.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppsChangedReceiver extends BroadcastReceiver {
    final AppsToHidden activity;

    AppsChangedReceiver(AppsToHidden activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.items.clear();
        AppsToHidden.reloadItems(activity);
        // Either adapter field may be null here, so each is checked before it is refreshed.
        if (activity.searchAdapter != null) {
            activity.searchAdapter.notifyDataSetChanged();
        }
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

};
