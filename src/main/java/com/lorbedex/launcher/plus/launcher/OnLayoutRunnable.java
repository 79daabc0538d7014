/*
 * One-shot global layout listener for Home's root layout. It must be registered on rootLayout's
 * view tree observer, since that is the observer it removes itself from on the first layout pass.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.ViewTreeObserver;

/**
 * Removes itself from the ViewTreeObserver on the first layout pass and runs the callback.
 */
final class OnLayoutRunnable implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * The {@link Runnable} to be executed
     */
    final Runnable callback;

    /**
     * {@link OnLayoutRunnable} construct
     *
     * @param home
     * @param callback
     */
    OnLayoutRunnable(Home home, Runnable callback) {
        this.home = home;
        this.callback = callback;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // Remove OnGlobalLayoutListener.
        home.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                OnLayoutRunnable.this);
        // Removal happens before the callback, so a layout pass that the callback triggers does
        // not run it a second time.
        callback.run();
    }

}
