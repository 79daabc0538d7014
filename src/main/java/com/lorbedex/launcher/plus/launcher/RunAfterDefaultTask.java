/*
 * Posted task that calls Home.refresh and then runs the stored follow-up task when it is not null.
 */
package com.lorbedex.launcher.plus.launcher;

final class RunAfterDefaultTask implements Runnable {
    RunAfterDefaultTask(Home pHome) {
        this.home = pHome;
        this.after = null;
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
