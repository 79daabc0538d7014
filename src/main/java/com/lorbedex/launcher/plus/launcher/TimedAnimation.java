/*
 * Runs one pass of a timed animation from clock values passed in by the caller, turning time
 * elapsed after a start delay into a clamped, optionally interpolated fraction that is handed to
 * applyValue. startTime -2 means idle, and -1 means armed to latch the next timestamp as the
 * start.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.animation.Interpolator;

public abstract class TimedAnimation {
    Interpolator interpolator;
    int duration;
    int startDelay;
    long startTime = -2;

    public final boolean advance(long currentTime) {
        if (this.startTime == -2) {
            return false;
        } else if (this.startTime == -1) {
            this.startTime = currentTime;
        }
        // E.g. start 1000, delay 50, duration 200: at 1150 animTime is 100 and fraction 0.5; at
        // 1250 it applies 1.0, goes idle and returns false.
        int animTime = (int) ((currentTime - this.startTime) - ((long) this.startDelay));
        if (animTime < 0) {
            return false;
        }
        float fraction = ((float) animTime) / ((float) this.duration);
        if (fraction > 1.0f) {
            fraction = 1.0f;
        } else if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        applyValue(this.interpolator != null ? this.interpolator.getInterpolation(fraction) : fraction);
        if (animTime >= this.duration) {
            this.startTime = -2;
        }
        return this.startTime != -2;
    }

    protected abstract void applyValue(float f);
}
