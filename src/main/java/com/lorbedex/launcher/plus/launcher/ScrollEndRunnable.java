/*
 * Calls Home.onScrollFinished, reaching Home through the transition listener that posts this
 * runnable when its animation ends.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Scroll end runnable
 */
final class ScrollEndRunnable implements Runnable {

    /**
     * The listener for animation
     */
    final HomeTransitionAnimatorListener listener;

    /**
     * {@link ScrollEndRunnable} construct
     *
     * @param listener
     */
    ScrollEndRunnable(HomeTransitionAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Scrolling end
        listener.home.onScrollFinished();
    }

}
