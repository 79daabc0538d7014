/*
 * The eighth and last text step of the advertising sequence. It is posted 800 ms after the phone's
 * fade-in ends.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class AdvertiseTextEightRunnable implements Runnable {
    final AdvertiseAnimationListener owner;
    
    AdvertiseTextEightRunnable(AdvertiseAnimationListener owner) {
        this.owner = owner;
    }

    /**
     * Loads a new animation into the shared field first, so the hide listener attaches to this
     * text piece's own slide.
     */
    public void run() {
        this.owner.owner.animation = AnimationUtils.loadAnimation(this.owner.owner.getActivity(), R.anim.translate_to_down);
        this.owner.owner.textEight.startAnimation(this.owner.owner.animation);
        this.owner.owner.hideAfterAnimation(this.owner.owner.textEight);
    }
}
