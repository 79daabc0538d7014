/*
 * Opens the folder at page % cellsPerPage on the reached page, e.g. position 45 with 20 cells per
 * page gives cell 5. After 500 ms it runs LocateAfterScrollTask. An exception while opening skips
 * both steps.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;

final class ScrollToPageTask implements Runnable {

    ScrollToPageTask(ScrollToPageAndLocateTask pParent) {
        this.parent = pParent;
    }

    public final void run() {
        try {
            this.parent.listener.home.springBoard.openFolder(this.parent.page % CellBounds.cellsPerPage, false);
            new Handler().postDelayed(new LocateAfterScrollTask(this), 500);
        } catch (Exception e) {

        }
    }

    final ScrollToPageAndLocateTask parent;


}
