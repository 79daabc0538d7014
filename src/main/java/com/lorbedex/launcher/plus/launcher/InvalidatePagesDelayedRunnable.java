/*
 * Redraws every main page of the Home reached through the transition listener, once that
 * listener's 100 ms delay has passed.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Invalidate all pages delayed
 */
final class InvalidatePagesDelayedRunnable implements Runnable {

    /**
     * The listener for handling animation
     */
    final HomeTransitionAnimatorListener listener;

    /**
     * {@link InvalidatePagesDelayedRunnable} construct
     *
     * @param listener
     */
    InvalidatePagesDelayedRunnable(HomeTransitionAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final int mainPageCount = listener.home.getPageCount();
        // Pages are numbered from 1 up to and including getPageCount, and any page for which
        // getPage returns null is skipped.
        for (int i = 1; i <= mainPageCount; i++) {
            SpringBoardPage sp = listener.home.getPage(i);
            if (sp != null) {
                sp.invalidate();
            }
        }
    }

}
