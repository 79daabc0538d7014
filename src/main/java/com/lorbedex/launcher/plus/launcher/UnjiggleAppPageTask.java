/*
 * Stops the jiggle on whichever home page is current, posted 500 ms after JiggleAppPageTask
 * started it.
 */
package com.lorbedex.launcher.plus.launcher;

final class UnjiggleAppPageTask implements Runnable {


    UnjiggleAppPageTask(JiggleAppPageTask pJiggleAppPageRunnable) {
        this.parent = pJiggleAppPageRunnable;
    }

    public final void run() {
        this.parent.parent.listener.home.getCurrentPage().unjiggle();
    }

    final JiggleAppPageTask parent;

}
