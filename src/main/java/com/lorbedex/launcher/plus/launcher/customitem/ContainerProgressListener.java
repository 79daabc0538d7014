/*
 * The Float cast holds because the animator it serves is built with ofFloat. Each update writes
 * the value and invalidates, so drawChild reads the new progress on the next frame.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Feeds each animated value into the container's animProgress and redraws, so drawing follows the
 * animator frame by frame.
 */
final class ContainerProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final WeatherContainerView container;

    ContainerProgressListener(WeatherContainerView container) {
        this.container = container;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float weight = (Float) animator.getAnimatedValue();
        this.container.animProgress = weight;
        this.container.invalidate();
    }
}
