/*
 * Scroller that ignores any requested duration and scrolls over the duration field instead, 2000
 * ms unless changed.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller
extends Scroller {
    /**
     * Public and read at each startScroll call, so changing it affects the next scroll, not one
     * already running.
     */
    public int duration = 2000;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
