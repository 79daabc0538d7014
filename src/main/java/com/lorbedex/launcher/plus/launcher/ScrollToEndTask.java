/*
 * Runs when the overshoot fling at the last page ends and snaps the scroll view back to maxX over
 * 200 ms.
 */
package com.lorbedex.launcher.plus.launcher;

final class ScrollToEndTask implements Runnable {
    ScrollToEndTask(HomeGestureListener pHomeGestureListener, int pMaxX) {
        this.listener = pHomeGestureListener;
        this.maxX = pMaxX;
    }

    public final void run() {
        int pCurX = this.listener.home.scrollView.getScrollX();
        // The distance is maxX minus the current x, e.g. 2900 back to 2880 is -20.
        this.listener.home.snapScroller.startScroll(pCurX, 0, this.maxX - pCurX, 0, 200);
        this.listener.home.new ScrollAnimator(null).start(this.listener.home.snapScroller);
    }

    final HomeGestureListener listener;
    final int maxX;
}
