/*
 * Runnable that does nothing when run; DownloadFinishListener posts it to the activity handler one
 * second after a flight.
 */
package com.lorbedex.launcher.recommend.activity;

final class NoOpRunnable implements Runnable {
    final RecommendActivity activity;

    NoOpRunnable(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    }
}
