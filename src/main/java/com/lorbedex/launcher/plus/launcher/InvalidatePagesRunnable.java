/*
 * Redraws every main page of Home, walking indexes 1 through getPageCount inclusive and skipping
 * any null page. It uses the same loop as the delayed variant but holds Home directly.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Invalidate all pages
 */
final class InvalidatePagesRunnable implements Runnable {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link InvalidatePagesRunnable} construct
     *
     * @param home
     */
    InvalidatePagesRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        final int mainPageCount = home.getPageCount();
        for (int i = 1; i <= mainPageCount; i++) {
            SpringBoardPage sp = home.getPage(i);
            if (sp != null) {
                sp.invalidate();
            }
        }
    }

}
