package com.lorbedex.launcher.recommend.activity;

import com.lorbedex.launcher.recommend.App;

/**
 * Does the same as AppChangeNotifier, but reaches the handler through the grid adapter's activity.
 */
final class AppChangeBridge implements App.AppChangeListener {
    final RecommendActivity.GridAdapter holder;

    AppChangeBridge(RecommendActivity.GridAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onDataChanged() {
        holder.activity.handler.obtainMessage(3).sendToTarget();
    }
}
