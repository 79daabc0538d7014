/*
 * The first text step of the advertising sequence. It is posted 100 ms after the phone's fade-in
 * ends.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class AdvertiseTextOneRunnable implements Runnable {
    final AdvertiseAnimationListener owner;
    
    AdvertiseTextOneRunnable(AdvertiseAnimationListener owner) {
        this.owner = owner;
    }

    /**
     * Stores a new slide in the shared field, starts it on the first piece, and then hooks the
     * hide listener to that slide.
     */
    public void run() {
        this.owner.owner.animation = AnimationUtils.loadAnimation(this.owner.owner.getActivity(), R.anim.translate_to_down);
        this.owner.owner.textOne.startAnimation(this.owner.owner.animation);
        this.owner.owner.hideAfterAnimation(this.owner.owner.textOne);
    }
}
