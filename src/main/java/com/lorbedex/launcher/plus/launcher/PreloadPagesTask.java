/*
 * Finishes showing the pages at pageIndex. It pre-draws the neighbours' back buffers and shows the
 * dock. It then schedules RefreshPagesTask after 500 ms and, while Home is not loaded,
 * DelayedRefreshTask after 2 s. Last, it sets Home's state to 0.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

final class PreloadPagesTask implements Runnable {
    PreloadPagesTask(Home pHome, int pPageIndex) {
        this.home = pHome;
        this.pageIndex = pPageIndex;
    }

    public final void run() {
        // Neighbours are pre-drawn unless memory is low, and index 0 is never pre-drawn.
        int pLeftPage = this.pageIndex - 1;
        int pRightPage = this.pageIndex + 1;
        if (!LauncherApp.lowMemory) {
            if (pLeftPage > 0) {
                this.home.getPage(pLeftPage).drawBackBufferInBackground();
            }
            if (pRightPage <= this.home.getPageCount()) {
                this.home.getPage(pRightPage).drawBackBufferInBackground();
            }
        }
        this.home.dock.setVisibility(View.VISIBLE);
        // Both refreshes are posted to home.handler, so they run after this task returns.
        this.home.handler.postDelayed(new RefreshPagesTask(this.home), 500);
        if (!this.home.loaded) {
            this.home.handler.postDelayed(new DelayedRefreshTask(this.home), 2000);
        }
        this.home.state = 0;
    }

    final Home home;
    final int pageIndex;
}
