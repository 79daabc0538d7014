/*
 * Debounced refresh for Home: when run, it refreshes only if lastEventTime is more than 300 ms
 * old. For example, with lastEventTime at 1000, a run at 1250 does nothing and a run at 1301
 * refreshes.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Refreshes home if more than 300 ms have passed since the last recorded event.
 */
final class DelayedRefreshRunnable implements Runnable {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link DelayedRefreshRunnable} construct
     *
     * @param home
     */
    DelayedRefreshRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - home.lastEventTime > 300) {
            home.refresh();
        }
    }

}
