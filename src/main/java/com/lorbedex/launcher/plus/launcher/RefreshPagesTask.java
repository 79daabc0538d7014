package com.lorbedex.launcher.plus.launcher;

final class RefreshPagesTask implements Runnable {

    RefreshPagesTask(Home pHome) {
        this.home = pHome;
    }

    /**
     * Posted 500 ms after preloading. Runs access$13100, then access$13200.
     */
    public final void run() {
        Home.access$13100(this.home);
        Home.access$13200(this.home);
    }

    final Home home;
}
