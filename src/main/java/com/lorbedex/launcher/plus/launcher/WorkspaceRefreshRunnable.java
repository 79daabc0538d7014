/*
 * Calls Home.refresh when run, reaching Home through the owning sink, so a refresh can be posted
 * as a Runnable.
 */
package com.lorbedex.launcher.plus.launcher;

final class WorkspaceRefreshRunnable implements Runnable {
    final Home.HomeItemSink owner;

    WorkspaceRefreshRunnable(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void run() {
        this.owner.home.refresh();
    }
}
