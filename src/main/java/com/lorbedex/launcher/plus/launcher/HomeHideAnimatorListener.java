/*
 * Finishes the hide animation on Home. The start time is stored in animationStartTime, and on end
 * the overlay is hidden, state returns to 0 and the orientation request is released.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Listener for hiding home
 */
final class HomeHideAnimatorListener implements Animator.AnimatorListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link HomeHideAnimatorListener} construct
     *
     * @param home
     */
    HomeHideAnimatorListener(Home home) {
        this.home = home;
    }

    @Override
    public void onAnimationCancel(Animator aniAnimation) {
    }

    @Override
    public void onAnimationEnd(Animator aniAnimation) {
        // Animation end, reset relative attributes
        home.overlayView.setVisibility(View.INVISIBLE);
        // State 0 is the value SearcherScrollListener checks before running the searcher-hidden
        // gesture.
        home.state = 0;
        // Orientation is handed back to the system only when rotation is enabled in the device
        // profile; otherwise the requested orientation is left as it was.
        if (home.deviceProfile.rotationEnabled) {
            home.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onAnimationRepeat(Animator aniAnimation) {
    }

    @Override
    public void onAnimationStart(Animator aniAnimation) {
        // Animation start, record the time
        home.animationStartTime = System.currentTimeMillis();
    }

}
