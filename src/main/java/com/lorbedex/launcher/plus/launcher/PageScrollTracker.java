/*
 * Keeps the page back buffers close to the visible page while the pages scroll. lastPage holds the
 * last seen page index in a one-element array and is updated on each page change.
 */
package com.lorbedex.launcher.plus.launcher;

final class PageScrollTracker implements Home.ScrollListener {

    PageScrollTracker(Home pHome, int[] pLastPage) {
        this.home = pHome;
        this.lastPage = pLastPage;
    }

    @Override
    public final void onScroll(int pCurX) {
        if (!LauncherApp.lowMemory) {
            // The page is the integer quotient. E.g. x 1500 with width 720 gives page 2, so page 4
            // releases its buffer if it is below childCount - 1, and page 1 draws its buffer in
            // the background.
            int thisPage = pCurX / this.home.pageWidth;
            if (thisPage != this.lastPage[0]) {
                int leftPage = thisPage - 1;
                int rightPage = thisPage + 2;
                if (rightPage < this.home.pageContainer.getChildCount() - 1) {
                    this.home.getPage(rightPage).releaseBackBuffer();
                }
                if ((!LauncherApp.lowMemory) && (leftPage > 0)) {
                    this.home.getPage(leftPage).drawBackBufferInBackground();
                }
                this.lastPage[0] = thisPage;
            }
        }
    }

    final int[] lastPage;
    final Home home;

}
