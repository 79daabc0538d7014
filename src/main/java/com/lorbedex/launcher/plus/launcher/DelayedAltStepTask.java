/*
 * Finish callback for the alternate step animation that reschedules the captured step on the
 * parent state with a delay of 300 and no arguments.
 */
package com.lorbedex.launcher.plus.launcher;

final class DelayedAltStepTask implements Runnable {
    final HomeStateRunner parent;
    final int step;

    DelayedAltStepTask(HomeStateRunner parent, int step) {
        this.parent = parent;
        this.step = step;
    }

    public final void run() {
        parent.state.schedule(step, 300, new Object[0]);
    }
}
