/*
 * Scrolls Home's scroll view from its current x offset back to 0 through Home.scrollToStart,
 * passing pageWidth as the last argument.
 */
package com.lorbedex.launcher.plus.launcher;

final class ScrollToStartRunnable implements Runnable {
    final Home home;

    ScrollToStartRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Home.scrollToStart(this.home, this.home.scrollView.getScrollX(), 0, this.home.pageWidth);
    }
}
