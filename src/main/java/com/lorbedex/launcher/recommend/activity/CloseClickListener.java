/*
 * Close button handler for the shake hint: it saves the current noMoreShow choice through the
 * activity, then hides the hint.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.View;
import android.view.ViewStub;

final class CloseClickListener implements View.OnClickListener {
    final RecommendActivity activity;
    final ViewStub stub;

    CloseClickListener(RecommendActivity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;
    }

    @Override
    public final void onClick(View view) {
        RecommendActivity.saveNoMoreShow(activity, activity.noMoreShow);
        // The stub has already been inflated by this point, so ViewStub passes this visibility on
        // to the inflated layout.
        stub.setVisibility(View.GONE);
    }
}
