/*
 * Posted task that redraws the home screen by calling Home.redraw with false.
 */
package com.lorbedex.launcher.plus.launcher;

final class DelayedRefreshTask implements Runnable {
    DelayedRefreshTask(Home pHome) {
        this.home = pHome;
    }

    public final void run() {
        Home.redraw(this.home, false);
    }

    final Home home;
}
