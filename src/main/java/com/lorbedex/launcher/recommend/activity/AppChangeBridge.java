/*
 * Grid-adapter listener that turns an app data change into message 3 on the activity handler,
 * which MainHandler answers by refreshing the grid.
 */
package com.lorbedex.launcher.recommend.activity;

import com.lorbedex.launcher.recommend.App;

final class AppChangeBridge implements App.AppChangeListener {
    final RecommendActivity.GridAdapter adapter;

    AppChangeBridge(RecommendActivity.GridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDataChanged() {
        adapter.activity.handler.obtainMessage(3).sendToTarget();
    }
}
