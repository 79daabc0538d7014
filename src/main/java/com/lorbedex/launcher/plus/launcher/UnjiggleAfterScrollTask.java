/*
 * Stops the jiggle in the open folder 500 ms after JiggleAfterScrollTask started it. Four parent
 * hops reach ScrollToPageAndLocateTask.
 */
package com.lorbedex.launcher.plus.launcher;

final class UnjiggleAfterScrollTask implements Runnable {

    UnjiggleAfterScrollTask(JiggleAfterScrollTask pJiggleAfterScrollTask) {
        this.parent = pJiggleAfterScrollTask;
    }

    public final void run() {
        this.parent.parent.parent.parent.listener.home.getOpenFolder().unjiggle();
    }

    final JiggleAfterScrollTask parent;

}
