/*
 * Finishes closing a folder once its close animation ends. It clears the folder's close flag and
 * icon animations and drops the sink's closingFolder reference. It then resets the home state,
 * resumes jiggle on the current page and hands control back through onFolderCloseDone. Last, it
 * shows the dock again and redraws the pages. Start and repeat callbacks do nothing.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;
import android.view.animation.Animation;

final class FolderCloseAnimationListener implements Animation.AnimationListener {
    final Home.HomeItemSink owner;

    FolderCloseAnimationListener(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A repeated end callback, or one arriving after the folder was already cleared, finds
        // closingFolder null and skips all cleanup.
        if (this.owner.closingFolder != null) {
            this.owner.closingFolder.folderCloseFlag = false;
            this.owner.closingFolder.clearIconAnimations();
            this.owner.closingFolder = null;
            this.owner.home.state = 0;
            SpringBoardPage page = this.owner.home.getCurrentPage();
            if (page != null) {
                page.setPauseJiggleForFolder(false);
            }

            this.owner.onFolderCloseDone();
            this.owner.home.dock.folderOpened = false;
            this.owner.home.dock.openedFolder = null;
            this.owner.home.dock.setVisibility(View.VISIBLE);
            // Pages are fetched from index 1 through getPageCount inclusive; null pages are
            // skipped and the rest are redrawn with postInvalidate.
            for (int i = 1; i <= this.owner.home.getPageCount(); i++) {
                View view = this.owner.home.getPage(i);
                if (view != null) {
                    view.postInvalidate();
                }
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
