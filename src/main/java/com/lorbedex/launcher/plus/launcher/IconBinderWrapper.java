/*
 * Animates the hover preview of an item: start and animateTo each stamp a start time, redraw the
 * host and post a callback 150 ms later on the main thread, and getScale interpolates from that
 * time. A grow ends with active still true, so the item stays drawn at 1.2 until animateTo shrinks
 * it; only the end of a shrink clears active.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The hover preview of an item under a dragged icon: start grows the item, animateTo shrinks it
 * back, each over 150 ms, and then runs its follow-up. While it is active the item is drawn at
 * getScale().
 */
public final class IconBinderWrapper extends IconState {
    static final int DURATION = 150;
    static final float GROWN = 1.2f;
    final AppItem item;
    final IconBinder binder;
    /** The item shown entering the preview, or null. */
    AppItem target;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active;
    private boolean growing;
    private long startTime;

    public IconBinderWrapper(AppItem item, IconBinder binder) {
        this.item = item;
        this.binder = binder;
        this.host = binder.host;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setTarget(AppItem target) {
        this.target = target;
    }

    /** Grows the item, then runs done. */
    public void start(Runnable done) {
        this.active = true;
        this.growing = true;
        run(done);
    }

    /** Shrinks the item back (to the preview slot index of a folder), then runs done. */
    public void animateTo(int index, boolean animate, Runnable done) {
        this.growing = false;
        if (animate) {
            run(done);
        } else {
            // Without animation, clearing active makes getScale return 1 at once, and done runs
            // now on the caller's thread rather than after a delay.
            this.startTime = 0;
            this.active = false;
            if (done != null) {
                done.run();
            }
        }
    }

    private void run(final Runnable done) {
        this.startTime = SystemClock.uptimeMillis();
        invalidateHost();
        this.handler.postDelayed(new Runnable() {
            public void run() {
                // After a grow the preview stays active, held at GROWN.
                if (!growing) {
                    active = false;
                }
                invalidateHost();
                if (done != null) {
                    done.run();
                }
            }
        }, DURATION);
    }

    /** The scale the item is drawn at now. */
    public float getScale() {
        // f is the elapsed share of DURATION, capped at 1: 75 ms in gives 0.5, so a grow draws at
        // 1.1 and a shrink at 1.1; from 150 ms on it is 1.2 for a grow or 1.0 for a shrink.
        float f = Math.min(1f, (SystemClock.uptimeMillis() - this.startTime) / (float) DURATION);
        if (!this.active) {
            return 1f;
        }
        return this.growing ? 1f + (GROWN - 1f) * f : GROWN - (GROWN - 1f) * f;
    }
}
