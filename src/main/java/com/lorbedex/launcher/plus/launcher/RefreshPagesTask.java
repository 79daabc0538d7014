package com.lorbedex.launcher.plus.launcher;

final class RefreshPagesTask implements Runnable {

    RefreshPagesTask(Home pHome) {
        this.home = pHome;
    }

    /**
     * Posted 500 ms after preloading. Runs scheduleSwingRefresh, then scheduleDelayedRefresh.
     */
    public final void run() {
        Home.scheduleSwingRefresh(this.home);
        Home.scheduleDelayedRefresh(this.home);
    }

    final Home home;
}
