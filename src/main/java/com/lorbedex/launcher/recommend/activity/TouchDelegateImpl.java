/*
 * Forwards touch events from the activity's touch listener list into the fragment's gesture
 * detector and returns whether the detector consumed them.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.MotionEvent;

final class TouchDelegateImpl implements RecommendActivity.TouchListener {
    final RecommendFragment fragment;

    TouchDelegateImpl(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
