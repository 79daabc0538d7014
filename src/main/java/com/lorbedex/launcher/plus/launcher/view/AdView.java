/*
 * A FrameLayout that can take itself out of whatever parent holds it and then tell one listener.
 */
package com.lorbedex.launcher.plus.launcher.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Home's native ad (Home.nativeAd) once one has loaded; close() takes it off the screen and tells
 * its listener.
 */
public class AdView extends FrameLayout {
    public interface OnCloseListener {
        void onClosed();
    }

    private OnCloseListener closeListener;

    public AdView(Context context) {
        super(context);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void close() {
        // With no parent, as after an earlier close, only the listener is told, so a second close
        // notifies it again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (this.closeListener != null) {
            this.closeListener.onClosed();
        }
    }
}
