/*
 * Runnable that does nothing, used as a finish callback when no follow-up is wanted.
 */
package com.lorbedex.launcher.plus.launcher;

final class NoopRunnable implements Runnable {
    final HomeStateRunner parent;

    NoopRunnable(HomeStateRunner parent) {
        this.parent = parent;
    }

    public final void run() { }
}
