/*
 * The third link of the effects intro chain. After the second image's rotation it hides that image
 * and fades in the third.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class EffectsRotateAnimationListener implements Animation.AnimationListener {
    final EffectsRotateRunnable owner;

    EffectsRotateAnimationListener(EffectsRotateRunnable owner) {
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
        owner.owner.owner.effectTwo.setVisibility(View.INVISIBLE);
        owner.owner.owner.animation = AnimationUtils.loadAnimation(owner.owner.owner.getActivity(), R.anim.alpha_in);
        owner.owner.owner.effectThree.setVisibility(View.VISIBLE);
        owner.owner.owner.effectThree.startAnimation(owner.owner.owner.animation);
        // Reaches the fragment through the rotate runnable and the first listener. The fade
        // listener gets this object so it can follow the same path to the fourth and fifth images.
        owner.owner.owner.animation.setAnimationListener(new EffectsFadeAnimationListener(this));
    }
}
