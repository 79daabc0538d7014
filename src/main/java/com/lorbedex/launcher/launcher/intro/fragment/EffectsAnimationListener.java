/*
 * The second link of the effects intro chain. When the first image's fade-in ends, it slides that
 * image left and queues the rotate step.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class EffectsAnimationListener implements Animation.AnimationListener {
    final EffectsIntroFragment owner;

    EffectsAnimationListener(EffectsIntroFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.translate_to_left);
        owner.effectOne.startAnimation(owner.animation);
        // The rotate step runs 500 ms later on the fragment's handler, where removeMessages(0) can
        // drop it on a revisit or when the view is destroyed.
        owner.handler.postDelayed(new EffectsRotateRunnable(this), 500);
    }
}
