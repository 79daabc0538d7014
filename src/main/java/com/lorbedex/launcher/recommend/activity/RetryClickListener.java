/*
 * Retry button for the empty state: it hides the empty view, shows the loading layout again and
 * reruns actionLogger.init; MainHandler hides the loading layout when message 1 arrives.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    RetryClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.actionLogger.init(activity, activity.handler, activity.getIntent());
    }
}
