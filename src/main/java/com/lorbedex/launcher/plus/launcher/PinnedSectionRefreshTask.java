/*
 * Runnable that rebuilds the pinned section view of its list when run.
 */
package com.lorbedex.launcher.plus.launcher;

final class PinnedSectionRefreshTask
    implements Runnable {

    final PinnedSectionListView list;

    PinnedSectionRefreshTask(PinnedSectionListView list) {
        this.list = list;
    }

    public final void run() {
        list.recreatePinnedView();
    }
}
