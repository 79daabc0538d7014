/*
 * Hides Home's overlay view by setting it GONE only once the animation ends. Start and repeat
 * callbacks do nothing, so the overlay stays visible for the whole animation.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
    final Home.HomeItemSink owner;

    HideViewAnimationListener(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.home.overlayView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
