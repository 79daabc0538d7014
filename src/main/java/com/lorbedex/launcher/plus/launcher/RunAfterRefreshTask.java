/*
 * Refreshes Home, then runs the follow-up Runnable given to the constructor on the same thread
 * when it is not null.
 */
package com.lorbedex.launcher.plus.launcher;

final class RunAfterRefreshTask implements Runnable {

    RunAfterRefreshTask(Home pHome, Runnable pRunnable) {
        this.home = pHome;
        this.after = pRunnable;
    }

    public final void run() {
        this.home.refresh();
        if (this.after != null) {
            this.after.run();
        }

    }

    final Home home;
    final Runnable after;
}
