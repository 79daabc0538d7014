/*
 * Runs when the overshoot fling at the start ends and snaps the scroll view back to x = pageWidth
 * over 200 ms, e.g. from 700 with width 720 it moves by 20.
 */
package com.lorbedex.launcher.plus.launcher;

final class ScrollToStartTask implements Runnable {
    ScrollToStartTask(HomeGestureListener pHomeGestureListener) {
        this.listener = pHomeGestureListener;
    }

    public final void run() {
        int pCurX = this.listener.home.scrollView.getScrollX();
        this.listener.home.snapScroller.startScroll(pCurX, 0, this.listener.home.pageWidth - pCurX, 0, 200);
        this.listener.home.new ScrollAnimator(null).start(this.listener.home.snapScroller);
    }

    final HomeGestureListener listener;
}
