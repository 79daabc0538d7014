/*
 * Turns each frame of the 1-to-0 ValueAnimator from styles 3 and 4 into container state: the raw
 * weight goes to animProgress and interpolated scales go to animScaleX and animScaleY, then the
 * container is invalidated so it redraws.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Weight runs from 1 to 0. At 1 both scales are 1; at 0 they equal target size over view size.
 */
final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final LaunchAnimationRunnable runner;

    ScaleUpdateListener(LaunchAnimationRunnable launchAnimationRunnable) {
        this.runner = launchAnimationRunnable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float weight = (Float) animator.getAnimatedValue();
        this.runner.container.animProgress = weight;
        // Each scale is ratio + (1 - ratio) * weight; with width 1000, target width 200 and weight
        // 0.5 this gives 0.2 + 0.8*0.5 = 0.6.
        this.runner.container.animScaleX = ((float) this.runner.container.targetBounds.width() / this.runner.container.getWidth()) + ((1 - ((float) this.runner.container.targetBounds.width() / this.runner.container.getWidth())) * weight);
        this.runner.container.animScaleY = ((float) this.runner.container.targetBounds.height() / this.runner.container.getHeight()) + ((1 - ((float) this.runner.container.targetBounds.height() / this.runner.container.getHeight())) * weight);
        this.runner.container.invalidate();
    }
}
