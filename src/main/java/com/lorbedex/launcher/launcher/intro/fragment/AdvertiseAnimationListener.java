/*
 * Runs when the phone image's fade-in ends on the advertising intro page and starts the rest of
 * its sequence. The diamond drops in, the edge text slides down and then hides, and eight text
 * pieces follow one after another.
 */
package com.lorbedex.launcher.launcher.intro.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorbedex.launcher.launcher.start.R;

final class AdvertiseAnimationListener implements Animation.AnimationListener {
    final AdvertiseIntroFragment owner;

    AdvertiseAnimationListener(AdvertiseIntroFragment owner) {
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
        owner.phoneView.clearAnimation();
        owner.animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.translate_from_top);
        owner.diamond.setVisibility(View.VISIBLE);
        owner.diamond.startAnimation(owner.animation);
        // Overwrites the shared animation field, so the hide listener added next attaches to the
        // edge text's animation and not to the diamond's.
        owner.animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.translate_to_down_for_edge);
        owner.textEdge.setVisibility(View.VISIBLE);
        owner.textEdge.startAnimation(owner.animation);
        owner.hideAfterAnimation(owner.textEdge);
        // Spaces the eight text steps 100 ms apart, so the first runs 100 ms and the eighth 800 ms
        // after this callback. They go through the fragment's handler so that it can drop them.
        owner.handler.postDelayed(new AdvertiseTextOneRunnable(this), 100);
        owner.handler.postDelayed(new AdvertiseTextTwoRunnable(this), 200);
        owner.handler.postDelayed(new AdvertiseTextThreeRunnable(this), 300);
        owner.handler.postDelayed(new AdvertiseTextFourRunnable(this), 400);
        owner.handler.postDelayed(new AdvertiseTextFiveRunnable(this), 500);
        owner.handler.postDelayed(new AdvertiseTextSixRunnable(this), 600);
        owner.handler.postDelayed(new AdvertiseTextSevenRunnable(this), 700);
        owner.handler.postDelayed(new AdvertiseTextEightRunnable(this), 800);
    }
}
