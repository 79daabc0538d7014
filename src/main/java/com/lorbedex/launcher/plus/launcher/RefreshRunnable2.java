package com.lorbedex.launcher.plus.launcher;

/**
 * Defers a call to parent.update() until whatever runs this Runnable.
 */
final class RefreshRunnable2 implements Runnable {
    final Home.HomeItemSink parent;

    RefreshRunnable2(Home.HomeItemSink parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.update();
    }
}
