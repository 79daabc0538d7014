/*
 * Maintenance pass for Home that checks for updates, runs pending TaskManager tasks and then calls
 * Util.cleanUp, in that order.
 */
package com.lorbedex.launcher.plus.launcher;

import com.lorbedex.launcher.common.tasks.TaskManager;
import com.lorbedex.launcher.plus.launcher.utilities.Util;

/**
 * Runs maintenance tasks for {@link Home}.
 */
final class HomeCleanupRunnable implements Runnable {

    /**
     * The {@link Home}
     */
    final Home home;

    /**
     * {@link HomeCleanupRunnable} construct
     *
     * @param home
     */
    HomeCleanupRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        // A null host skips every step rather than failing.
        if (home != null) {
            // Check updates
            UpdateHelper.checkUpdate(home);

            TaskManager.getInstance().runPending();

            Util.cleanUp(home);
        }
    }

}
