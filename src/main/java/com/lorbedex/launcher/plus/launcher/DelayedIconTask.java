/*
 * Runnable passed to an icon wrapper's start by the hover step; it schedules the captured position
 * on the spring board with a delay of 500, with the item as the only argument.
 */
package com.lorbedex.launcher.plus.launcher;

final class DelayedIconTask implements Runnable {
    final HomeStateRunner parent;
    final int position;
    final AppItem item;

    DelayedIconTask(HomeStateRunner parent, int position, AppItem item) {
        this.parent = parent;
        this.position = position;
        this.item = item;
    }

    public final void run() {
        parent.state.home.springBoard.schedule(position, 500, new Object[]{item});
    }
}
