/*
 * Holds the view an item's drawing state redraws; invalidateHost uses postInvalidate, which may be
 * called from any thread, and does nothing before attach.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

/**
 * The drawing state attached to an item (AppItem.pendingAnimation, lastAnimation): the view that
 * shows the item is redrawn when the state changes.
 */
public abstract class IconState {
    View host;

    public void attach(View host) {
        this.host = host;
    }

    final void invalidateHost() {
        if (this.host != null) {
            this.host.postInvalidate();
        }
    }
}
