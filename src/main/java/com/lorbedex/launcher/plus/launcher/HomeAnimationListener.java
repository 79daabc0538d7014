/*
 * Forwards the end of an animation to Home.finishAnimation for the Home passed in at construction.
 * Start and repeat are ignored, so all follow-up work happens only after the animation ends.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.animation.Animation;

public final class HomeAnimationListener implements Animation.AnimationListener {
    final Home home;

    public HomeAnimationListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Home.finishAnimation(this.home);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
