package com.lorbedex.launcher.plus.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageScrollGestureListener implements GestureDetector.OnGestureListener {

    final PageScrollView scrollView;

    PageScrollGestureListener(PageScrollView pagescrollview) {
        scrollView = pagescrollview;
    }

    public final boolean onDown(MotionEvent motionevent) {
        return false;
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return false;
    }

    public final void onLongPress(MotionEvent motionevent) {
    }

    /**
     * Claims the scroll only when scrolling is enabled and horizontal distance is at least
     * vertical, so ties count as horizontal. The other callbacks return false and consume nothing.
     */
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return scrollView.scrollEnabled && Math.abs(f) >= Math.abs(f1);
    }

    public final void onShowPress(MotionEvent motionevent) {
    }

    public final boolean onSingleTapUp(MotionEvent motionevent) {
        return false;
    }
}
