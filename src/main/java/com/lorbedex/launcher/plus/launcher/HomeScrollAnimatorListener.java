/*
 * Finishes a page-scroll animation on Home. The start time is stored, and on end the page width is
 * rescaled, the offset within the current page is recomputed, state becomes 7 and the optional
 * callback runs.
 */
package com.lorbedex.launcher.plus.launcher;

import com.nineoldandroids.animation.Animator;

/**
 * Listener for scrolling between home pages
 */
final class HomeScrollAnimatorListener implements Animator.AnimatorListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * Optional callback should be execute after scrolling
     */
    final Runnable callback;

    /**
     * {@link HomeScrollAnimatorListener} construct
     *
     * @param home
     */
    HomeScrollAnimatorListener(Home home) {
        this.home = home;
        this.callback = null;
    }

    @Override
    public void onAnimationCancel(Animator aniAnimation) {
    }

    @Override
    public void onAnimationEnd(Animator aniAnimation) {
        // Scrolling end, reset relative attributes
        home.pageWidth = (int) (home.pageWidth * home.pageScale);
        // With pageWidth 1000 and pageScale 0.8 the width becomes 800; at scrollX 1700 on
        // currentPage 2 the offset is 1700 - 1600 = 100.
        home.scrollOffset = home.scrollView.getScrollX() - home.pageWidth * home.currentPage;
        home.state = 7;

        // The callback runs last, so it sees the updated width, offset and state.
        if (null != callback) {
            callback.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animator aniAnimation) {
    }

    @Override
    public void onAnimationStart(Animator aniAnimation) {
        // Scrolling start, record timestamp for control the status
        home.animationStartTime = System.currentTimeMillis();
    }

}
