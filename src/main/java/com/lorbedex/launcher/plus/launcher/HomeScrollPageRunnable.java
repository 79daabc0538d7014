/*
 * Scrolls Home's scroll view from its current x offset to pageWidth, also passing pageWidth as the
 * last argument to Home.scrollTo.
 */
package com.lorbedex.launcher.plus.launcher;

final class HomeScrollPageRunnable implements Runnable {
    final Home home;

    HomeScrollPageRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Home.scrollTo(this.home, this.home.scrollView.getScrollX(), this.home.pageWidth, this.home.pageWidth);
    }
}
