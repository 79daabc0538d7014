/*
 * Consumes every touch on the shake hint layout by returning true, so touches on the hint do not
 * reach the views beneath it.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements View.OnTouchListener {
    final RecommendActivity activity;

    TouchBlockListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
