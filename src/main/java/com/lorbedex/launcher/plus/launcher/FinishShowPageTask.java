/*
 * Ends a page-show sequence: hides the overlay if it is visible, makes page 1 fully opaque, then
 * runs the optional follow-up task.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

final class FinishShowPageTask implements Runnable {
    FinishShowPageTask(Home pHome,  Runnable pRunnable) {
        this.home = pHome;
        this.after = pRunnable;
    }

    public final void run() {
        if(this.home.overlayView.getVisibility() == View.VISIBLE) {
            this.home.hideOverlay();
        }
        SpringBoardPage pPage = this.home.getPage(1);
        if(pPage != null) {
            // 255 is full opacity.
            pPage.setOpacity(255);
        }
        if(this.after != null) {
            this.after.run();
        }
    }

    final Runnable after;
    final Home home;
}
