/*
 * The last link of the effects intro chain. Once the third image has faded in, the fourth image
 * moves with translate_to_top and the fifth with translate_from_top, at the same time.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class EffectsFadeAnimationListener implements Animation.AnimationListener {
    final EffectsRotateAnimationListener owner;

    EffectsFadeAnimationListener(EffectsRotateAnimationListener owner) {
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
        // It takes four owner hops to reach the fragment: rotate listener, rotate runnable, first
        // listener, fragment. The fifth image's animation gets no listener, so the chain ends
        // here.
        owner.owner.owner.owner.animation = AnimationUtils.loadAnimation(owner.owner.owner.owner.getActivity(), R.anim.translate_to_top);
        owner.owner.owner.owner.effectFour.setVisibility(View.VISIBLE);
        owner.owner.owner.owner.effectFour.startAnimation(owner.owner.owner.owner.animation);
        owner.owner.owner.owner.animation = AnimationUtils.loadAnimation(owner.owner.owner.owner.getActivity(), R.anim.translate_from_top);
        owner.owner.owner.owner.effectFive.setVisibility(View.VISIBLE);
        owner.owner.owner.owner.effectFive.startAnimation(owner.owner.owner.owner.animation);
    }
}
