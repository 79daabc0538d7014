/*
 * The rotate step of the effects intro chain. It runs from the fragment's handler 500 ms after the
 * first image's slide is started.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class EffectsRotateRunnable implements Runnable {
    final EffectsAnimationListener owner;

    EffectsRotateRunnable(EffectsAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Swaps the first image for the second, which then rotates. Its listener continues the
        // chain.
        owner.owner.effectOne.setVisibility(View.INVISIBLE);
        owner.owner.animation = AnimationUtils.loadAnimation(owner.owner.getActivity(), R.anim.rotate);
        owner.owner.effectTwo.setVisibility(View.VISIBLE);
        owner.owner.effectTwo.startAnimation(owner.owner.animation);
        owner.owner.animation.setAnimationListener(new EffectsRotateAnimationListener(this));
    }
}
