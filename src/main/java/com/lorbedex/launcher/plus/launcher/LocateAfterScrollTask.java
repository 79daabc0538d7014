/*
 * Runs 500 ms after the target folder was opened and passes the app's position inside the folder
 * to Home.runIfInOpenFolder, with JiggleAfterScrollTask as the task to run.
 */
package com.lorbedex.launcher.plus.launcher;

final class LocateAfterScrollTask implements Runnable {
    LocateAfterScrollTask(ScrollToPageTask pPageRunnable) {
        this.parent = pPageRunnable;
    }

    public final void run() {
        Home.runIfInOpenFolder(this.parent.parent.listener.home, this.parent.parent.info.position, new JiggleAfterScrollTask(this));
    }

    final ScrollToPageTask parent;

}
