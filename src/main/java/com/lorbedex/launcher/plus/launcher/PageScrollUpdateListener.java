/*
 * Drives Home's scroll view during a page-scroll animation by mapping the animated float value to
 * a horizontal scroll position around targetX.
 */
package com.lorbedex.launcher.plus.launcher;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Update listener for page scrolling
 */
final class PageScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * Target x position
     */
    final int targetX;

    /**
     * {@link PageScrollUpdateListener} construct
     *
     * @param home
     * @param targetX
     */
    PageScrollUpdateListener(Home home, int targetX) {
        this.home = home;
        this.targetX = targetX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        final float progress = (Float) va.getAnimatedValue();

        // Page index relative to the target position
        final int currentPageIndex = (targetX - home.scrollOffset) / home.pageWidth;

        final PageScrollView view = home.scrollView;
        final float scrollTo = targetX;
        final float width = home.scrollView.getWidth();
        // With width 1000, pageScale 0.8 and the values above, the factor is 0 / 0.2 / 1000 - 2 =
        // -2. So progress 0.8 scrolls to 2000, and progress 1.0 scrolls to 2000 + 0.2 * 1000 * 2 =
        // 2400.
        view.scrollTo(
                (int) (scrollTo - (progress - home.pageScale)
                        * width
                        * (home.scrollOffset / (1.0F - home.pageScale)
                                / home.scrollView.getWidth() - currentPageIndex)), 0);
    }

}
