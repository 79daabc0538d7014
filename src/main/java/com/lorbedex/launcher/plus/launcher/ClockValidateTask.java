/*
 * Runnable that asks the parent's clock host to validate against its clock target, and does
 * nothing unless both are set.
 */
package com.lorbedex.launcher.plus.launcher;

final class ClockValidateTask implements Runnable {
    final Home.HomeItemSink parent;

    ClockValidateTask(Home.HomeItemSink parent) {
        this.parent = parent;
    }

    public final void run() {
        if (parent.clockHost != null && parent.clockTarget != null) {
            parent.clockHost.validateForClock(parent.clockTarget);
        }
    }
}
