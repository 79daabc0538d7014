/*
 * Jiggles the searched app in the open folder, then posts UnjiggleAppDockTask to stop the jiggle
 * 500 ms later.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;

final class JiggleAppDockTask implements Runnable {
    JiggleAppDockTask(LocateAppDockTask pTask) {
        this.parent = pTask;
    }

    public final void run() {
        this.parent.listener.home.getOpenFolder().jiggle((AppItem) this.parent.item.data);
        new Handler().postDelayed(new UnjiggleAppDockTask(this), 500);
    }


    final LocateAppDockTask parent;
}
