/*
 * Restores Home after a transition animation. On end the page width goes back to the full scroll
 * view width, state returns to 0, the searcher is allowed again and the offset is zeroed, then
 * follow-up work is queued on the handler.
 */
package com.lorbedex.launcher.plus.launcher;

import com.nineoldandroids.animation.Animator;

/**
 * Listener for home transition
 */
final class HomeTransitionAnimatorListener implements Animator.AnimatorListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link HomeTransitionAnimatorListener} construct
     *
     * @param home
     */
    HomeTransitionAnimatorListener(Home home) {
        this.home = home;
    }

    @Override
    public void onAnimationCancel(Animator aniAnimation) {
    }

    @Override
    public void onAnimationEnd(Animator aniAnimation) {
        // Animation completed, reset relative attributes
        home.pageWidth = home.scrollView.getWidth();
        home.state = 0;
        home.scrollView.setCanShowSearcher(true);
        // Reset to the original offset
        home.scrollOffset = 0;

        // onScrollFinished is posted rather than called, so it runs after this animator callback
        // returns; the page redraw follows 100 ms later through InvalidatePagesDelayedRunnable.
        home.handler.post(new ScrollEndRunnable(this));
        // Invalidate all pages
        home.handler.postDelayed(new InvalidatePagesDelayedRunnable(this), 100);
    }

    @Override
    public void onAnimationRepeat(Animator aniAnimation) {
    }

    @Override
    public void onAnimationStart(Animator aniAnimation) {
        // Animation start, record the time
        home.animationStartTime = System.currentTimeMillis();
    }

}
