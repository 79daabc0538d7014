/*
 * Last step of locating an app inside a folder that is on another page: it jiggles the app in the
 * open folder and, 500 ms later, stops the jiggle.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;

final class JiggleAfterScrollTask implements Runnable {

    JiggleAfterScrollTask(LocateAfterScrollTask pActiveRunnable) {
        this.parent = pActiveRunnable;
    }

    public final void run() {
        // Three parent hops reach the ScrollToPageAndLocateTask that holds the listener and the
        // search item.
        this.parent.parent.parent.listener.home.getOpenFolder().jiggle((AppItem) this.parent.parent.parent.item.data);
        new Handler().postDelayed(new UnjiggleAfterScrollTask(this), 500);
    }


    final LocateAfterScrollTask parent;

}
