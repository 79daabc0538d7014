/*
 * Gesture listener tied to a PageScrollView. Only onScroll can return true, and the other
 * callbacks ignore their events.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageScrollGestureListener implements GestureDetector.OnGestureListener {

    final PageScrollView scrollView;

    PageScrollGestureListener(PageScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public final void onLongPress(MotionEvent e) {
    }

    /**
     * Claims the scroll only while scrolling is enabled and horizontal movement is at least the
     * vertical. For example, dx 10 and dy 4 give true, while dx 3 and dy 8 give false.
     */
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return scrollView.scrollEnabled && Math.abs(distanceX) >= Math.abs(distanceY);
    }

    public final void onShowPress(MotionEvent e) {
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
