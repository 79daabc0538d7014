/*
 * Triggers Home.refresh on run, reaching Home through the owning sink captured at construction.
 */
package com.lorbedex.launcher.plus.launcher;

final class WorkspaceUpdateRunnable implements Runnable {
    final Home.HomeItemSink owner;

    WorkspaceUpdateRunnable(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void run() {
        this.owner.home.refresh();
    }
}
