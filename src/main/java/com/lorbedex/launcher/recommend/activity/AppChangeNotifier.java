/*
 * Activity-held listener that posts message 3 to the activity handler on each app data change, so
 * the grid refresh runs on the handler's thread.
 */
package com.lorbedex.launcher.recommend.activity;

import com.lorbedex.launcher.recommend.App;

final class AppChangeNotifier implements App.AppChangeListener {
    final RecommendActivity activity;

    AppChangeNotifier(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChanged() {
        activity.handler.obtainMessage(3).sendToTarget();
    }
}
