package com.lorbedex.launcher.plus.launcher;

/**
 * Defers a refresh of the home screen until whatever runs this Runnable.
 */
final class RefreshRunnable2 implements Runnable {
    final Home.HomeItemSink parent;

    RefreshRunnable2(Home.HomeItemSink parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.home.refresh();
    }
}
