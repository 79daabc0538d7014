/*
 * Turns accelerometer-style readings into the tracker's tilt values. Each event reads the two axes
 * the tracker picked, clamps them to plus or minus 9 and derives a horizontal shift. It then
 * notifies the effect when the y-rotate preference is on.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TiltSensorListener implements SensorEventListener {
    final TiltOrientationTracker tracker;

    TiltSensorListener(TiltOrientationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Raw values are read through the tracker's indexes, so they follow the axis choice made
        // in updateOrientation.
        this.tracker.tiltX = event.values[this.tracker.xIndex];
        this.tracker.tiltY = event.values[this.tracker.yIndex];
        // Clamping keeps normalizedX within -1 to 1 and shiftX within -10 to 10.
        if (this.tracker.tiltX > 9.0f) {
            this.tracker.tiltX = 9.0f;
        } else {
            if (this.tracker.tiltX < -9.0f) {
                this.tracker.tiltX = -9.0f;
            }
        }
        if (this.tracker.tiltY > 9.0f) {
            this.tracker.tiltY = 9.0f;
        } else if (this.tracker.tiltY < -9.0f) {
            this.tracker.tiltY = -9.0f;
        }
        this.tracker.normalizedX = this.tracker.tiltX / 9.0f;
        // For example, tiltX 4.5 gives normalizedX 0.5 and shiftX -5 with sign +1, or +5 with sign
        // -1. A reading of 12 is clamped to 9 and gives -10 with sign +1.
        this.tracker.shiftX = ((-10.0f * this.tracker.normalizedX) * this.tracker.sign);
        // The tilt fields are updated even when there is no effect. The preference is read from
        // storage on every sensor event.
        if (this.tracker.effect != null) {
            Context appContext = this.tracker.effect.getContext();
            if (PreferenceHelper.loadBoolean(appContext,
                    "key_y_rotate_effect_enable", false)) {
                this.tracker.effect.onTiltChanged();
                this.tracker.effect.refreshEffect();
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
