/*
 * The fifth text step of the advertising sequence. It is posted 500 ms after the phone's fade-in
 * ends.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class AdvertiseTextFiveRunnable implements Runnable {
    final AdvertiseAnimationListener owner;
    
    AdvertiseTextFiveRunnable(AdvertiseAnimationListener owner) {
        this.owner = owner;
    }

    /**
     * Reaches the fragment through the listener that posted it. It stores the new animation before
     * hideAfterAnimation reads the field.
     */
    public void run() {
        this.owner.owner.animation = AnimationUtils.loadAnimation(this.owner.owner.getActivity(), R.anim.translate_to_down);
        this.owner.owner.textFive.startAnimation(this.owner.owner.animation);
        this.owner.owner.hideAfterAnimation(this.owner.owner.textFive);
    }
}
