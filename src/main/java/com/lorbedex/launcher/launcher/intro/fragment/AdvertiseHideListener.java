/*
 * Hides one view once its animation ends, so each advertising text piece is left invisible after
 * it slides down.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.View;
import android.view.animation.Animation;

final class AdvertiseHideListener implements Animation.AnimationListener {
    final AdvertiseIntroFragment owner;
    final View view;
    final int visibility;

    AdvertiseHideListener(AdvertiseIntroFragment owner, View view) {
        this.owner = owner;
        this.view = view;
        this.visibility = View.INVISIBLE;
    }

    /**
     * The constructor fixes the visibility at INVISIBLE, so the hidden view still takes up its
     * space in the layout.
     */
    public void onAnimationEnd(Animation animation) {
        this.view.setVisibility(this.visibility);
        this.view.clearAnimation();
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
