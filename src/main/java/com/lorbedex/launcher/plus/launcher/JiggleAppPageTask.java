/*
 * Jiggles the searched app on the current home page after the scroll to it, then posts
 * UnjiggleAppPageTask to stop the jiggle 500 ms later.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;

final class JiggleAppPageTask implements Runnable {

    JiggleAppPageTask(LocateAppPageTask pLocateAppPageRunnable) {
        this.parent = pLocateAppPageRunnable;
    }

    public final void run() {
        this.parent.listener.home.getCurrentPage().jiggle((AppItem) this.parent.item.data);
        new Handler().postDelayed(new UnjiggleAppPageTask(this), 500);
    }

    final LocateAppPageTask parent;
}
