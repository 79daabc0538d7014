/*
 * Holds the current value of a decelerating timed animation, from 0 to 1, in the public progress
 * field. TimedAnimation supplies the values through applyValue.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.animation.DecelerateInterpolator;

/**
 * A timed animation whose value is kept as progress, from 0 to 1, for the draw code to read.
 */
public final class ProgressAnimator extends TimedAnimation {
    public float progress;

    public ProgressAnimator(int duration, int startDelay) {
        this.duration = duration;
        this.startDelay = startDelay;
        // Decelerating: progress rises fast at first and slows toward 1.
        this.interpolator = new DecelerateInterpolator();
    }

    /** Arms the animation; it starts at the next advance. */
    public final void start() {
        // Progress goes back to 0 at once, so the draw code sees the start state even before the
        // first advance.
        this.progress = 0f;
        this.startTime = -1;
    }

    @Override
    protected final void applyValue(float value) {
        this.progress = value;
    }
}
