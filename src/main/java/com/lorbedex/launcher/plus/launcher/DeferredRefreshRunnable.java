/*
 * Keeps the HomeItemSink it was made for and calls refresh on that sink's home on every run.
 * Nothing is cached, so each run refreshes again.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Defers a refresh of the home screen until whatever runs this Runnable.
 */
final class DeferredRefreshRunnable implements Runnable {
    final Home.HomeItemSink parent;

    DeferredRefreshRunnable(Home.HomeItemSink parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.home.refresh();
    }
}
