/*
 * Calls Home.refresh when run, so a refresh can be posted or scheduled as a Runnable.
 */
package com.lorbedex.launcher.plus.launcher;

final class RefreshRunnable implements Runnable {
    final Home.HomeItemSink owner;

    RefreshRunnable(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void run() {
        this.owner.home.refresh();
    }
}
