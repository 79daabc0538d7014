/*
 * Debounced refresh for Home that refreshes only once lastEventTime is more than 100 ms old, then
 * restarts the swing effect when the preference enables it.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Refreshes home if more than 100 ms have passed since the last recorded event.
 */
final class HomeRefreshRunnable implements Runnable {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link HomeRefreshRunnable} construct
     *
     * @param home
     */
    HomeRefreshRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - home.lastEventTime > 100) {
            home.refresh();

            // Support the swing effect
            if (PreferenceHelper.isSwingEffectEnabled(home)) {
                // Both swing callbacks are removed first, so exactly one swingRunnable stays
                // queued, 300 ms after this refresh, and no queued stop runnable remains.
                home.handler.removeCallbacks(home.swingStopRunnable);
                home.handler.removeCallbacks(home.swingRunnable);
                home.handler.postDelayed(home.swingRunnable, 300);
            }
        }
    }

}
