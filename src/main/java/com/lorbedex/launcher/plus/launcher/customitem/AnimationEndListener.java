/*
 * Bridges the end of the view AnimationSet built by LaunchAnimationRunnable to
 * WeatherContainerView.finishCollapse, reading the container through the runner. The start and
 * repeat callbacks do nothing.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    final LaunchAnimationRunnable runner;

    AnimationEndListener(LaunchAnimationRunnable launchAnimationRunnable) {
        this.runner = launchAnimationRunnable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        WeatherContainerView.finishCollapse(this.runner.container);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
