/*
 * Posted by LayoutPagesTask to repeat its scroll to pageIndex * pageWidth once the view's queue
 * reaches it after layout.
 */
package com.lorbedex.launcher.plus.launcher;

final class ScrollAfterLayoutTask implements Runnable {
    ScrollAfterLayoutTask(LayoutPagesTask pLayoutPagesTask) {
        this.parent = pLayoutPagesTask;
    }

    public final void run() {
        this.parent.home.scrollView.scrollTo(this.parent.pageIndex * this.parent.home.pageWidth, 0);
    }

    final LayoutPagesTask parent;
}
