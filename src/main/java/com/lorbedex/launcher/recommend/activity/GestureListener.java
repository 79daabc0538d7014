/*
 * Gesture callbacks for the product fragment, fed through TouchDelegateImpl; only a fling has an
 * effect.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener implements GestureDetector.OnGestureListener {
    final RecommendFragment fragment;

    GestureListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        end.getX();
        start.getX();
        // Dismisses when the fling ends more than 200 px below its start, e.g. from y 300 to 550
        // is 250; upward or sideways flings just return true.
        if (end.getY() - start.getY() > 200.0F) {
            fragment.callback.onDismiss();
        }

        return true;
    }
}
