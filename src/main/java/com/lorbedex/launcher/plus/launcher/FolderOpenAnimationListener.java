/*
 * Brackets a folder-open animation. On start it takes the opening folder from Home, sets the
 * shared AnimationState.animating flag, hides every page container child, and shows and animates
 * only the folder. On end it shows all children again, hides the folder background, clears the
 * folder's pendingIcon and drops the flag.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;
import android.view.animation.Animation;

final class FolderOpenAnimationListener implements Animation.AnimationListener {
    final Home.HomeItemSink owner;

    FolderOpenAnimationListener(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        for (int i = 0; i < this.owner.home.pageContainer.getChildCount(); i++) {
            this.owner.home.pageContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }

        this.owner.home.folderBackground.setVisibility(View.GONE);
        if (this.owner.openingFolder != null) {
            this.owner.openingFolder.pendingIcon = null;
        }
        this.owner.home.contentView.invalidate();
        AnimationState.animating = false;
        // The searcher is re-enabled only when no drag is in progress, so a drag begun during the
        // animation keeps it off.
        if (!this.owner.home.dragController.isDragging()) {
            this.owner.home.scrollView.setCanShowSearcher(true);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The folder is stored on the sink so onAnimationEnd can clear its pendingIcon; with no
        // opening folder, only the flag and background refresh take effect.
        this.owner.openingFolder = this.owner.home.getOpeningFolder();
        AnimationState.animating = true;
        if (this.owner.openingFolder != null) {
            for (int i = 0; i < this.owner.home.pageContainer.getChildCount(); i++) {
                this.owner.home.pageContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }

            this.owner.openingFolder.setVisibility(View.VISIBLE);
            this.owner.openingFolder.animateOpen(true, 400);
            this.owner.openingFolder.invalidate();
        }
        this.owner.home.backgroundLayer.refresh();
    }
}
