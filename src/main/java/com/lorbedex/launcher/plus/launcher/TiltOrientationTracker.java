/*
 * Holds the device tilt state for the home screen's tilt effect. TiltSensorListener writes sensor
 * readings into these fields and reads xIndex, yIndex and sign, which updateOrientation chooses
 * from the screen configuration and display rotation.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

public final class TiltOrientationTracker {
    /**
     * Index into SensorEvent.values used as the horizontal axis: 0 in portrait and 1 in landscape.
     */
    int xIndex = 0;
    int yIndex = 1;
    /**
     * Set to +1 or -1 by updateOrientation and multiplied into shiftX, so the shift keeps its
     * on-screen direction as the display turns.
     */
    int sign = 1;
    float normalizedX;
    float shiftX;
    /**
     * Receiver of tilt updates, and also the source of the Context; it must be set before
     * updateOrientation runs.
     */
    Home.HomeItemSink effect;
    float tiltX;
    float tiltY;
    private boolean landscape = false;
    /** The screen angle changed (OrientationReceiver): the axes are chosen again. */
    boolean needsUpdate;
    /**
     * Its callbacks write tiltX, tiltY, normalizedX and shiftX on this tracker.
     */
    final SensorEventListener sensorListener = new TiltSensorListener(this);

    final void updateOrientation(Configuration config) {
        boolean landscape;
        // Reads the display rotation as a Surface constant from 0 to 3.
        int rotation = ((WindowManager) this.effect.getContext().getSystemService("window"))
                .getDefaultDisplay().getRotation();
        // In landscape the x and y indexes are swapped.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        if (landscape) {
            this.xIndex = 1;
            this.yIndex = 0;
            this.landscape = true;
        } else {
            this.xIndex = 0;
            this.yIndex = 1;
            this.landscape = false;
        }
        // Rotation 0 or 1 gives +1 and rotation 2 or 3 gives -1. Landscape then flips it, so
        // landscape at rotation 1 gives -1 and at rotation 3 gives +1.
        if (rotation == 0 || rotation == 1) {
            this.sign = 1;
        } else {
            this.sign = -1;
        }
        if (landscape) {
            this.sign *= -1;
        }
    }
}
