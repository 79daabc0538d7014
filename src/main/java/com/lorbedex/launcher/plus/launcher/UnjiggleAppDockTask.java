/*
 * Stops the jiggle in the currently open folder, posted 500 ms after JiggleAppDockTask started it.
 */
package com.lorbedex.launcher.plus.launcher;

final class UnjiggleAppDockTask implements Runnable {

    UnjiggleAppDockTask(JiggleAppDockTask pParent) {
        this.parent = pParent;
    }

    public final void run() {
        this.parent.parent.listener.home.getOpenFolder().unjiggle();
    }

    final JiggleAppDockTask parent;

}
