package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

/**
 * After gestureZero's fade-in, brings in the three gestures: the first fades in, the second drops
 * from the top and the third scales in.
 */
final class GestureAnimationListener implements Animation.AnimationListener {
    final GestureIntroFragment owner;

    GestureAnimationListener(GestureIntroFragment owner) {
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
        owner.gestureOne.setVisibility(View.VISIBLE);
        owner.gestureOne.startAnimation(AnimationUtils.loadAnimation(owner.getActivity(), R.anim.alpha_in));
        owner.gestureTwo.setVisibility(View.VISIBLE);
        owner.gestureTwo.startAnimation(AnimationUtils.loadAnimation(owner.getActivity(), R.anim.translate_from_top));
        owner.animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_scale_in);
        owner.gestureThree.setVisibility(View.VISIBLE);
        owner.gestureThree.startAnimation(owner.animation);
    }
}
