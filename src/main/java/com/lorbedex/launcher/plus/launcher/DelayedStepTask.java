/*
 * Finish callback for the step animation that reschedules the captured step on the parent state
 * with a delay of 300 and no arguments.
 */
package com.lorbedex.launcher.plus.launcher;

final class DelayedStepTask implements Runnable {
    final HomeStateRunner parent;
    final int step;

    DelayedStepTask(HomeStateRunner parent, int step) {
        this.parent = parent;
        this.step = step;
    }

    public final void run() {
        parent.state.schedule(step, 300, new Object[0]);
    }
}
