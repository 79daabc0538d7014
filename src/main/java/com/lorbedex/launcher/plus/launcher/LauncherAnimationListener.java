/*
 * Holds the shared AnimationState.animating flag for the length of an animation and refreshes the
 * background layer when it starts. At the end it hides the folder background and clears the flag.
 * Unless a drag is in progress, it also lets the scroll view show the searcher again.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;
import android.view.animation.Animation;

final class LauncherAnimationListener implements Animation.AnimationListener {
    final Home.HomeItemSink owner;

    LauncherAnimationListener(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.home.folderBackground.setVisibility(View.GONE);
        AnimationState.animating = false;
        if (!this.owner.home.dragController.isDragging()) {
            this.owner.home.scrollView.setCanShowSearcher(true);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        AnimationState.animating = true;
        this.owner.home.backgroundLayer.refresh();
    }
}
