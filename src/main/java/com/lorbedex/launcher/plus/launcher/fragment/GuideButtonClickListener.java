package com.lorbedex.launcher.plus.launcher.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Start button handler: plays the guide's exit animation, which ends in dismissal.
 */
final class GuideButtonClickListener implements View.OnClickListener {
    final GuideDialogFragment fragment;

    GuideButtonClickListener(GuideDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Stops the entry zoom so the exit animations begin from the current state.
        this.fragment.clearAnimations();
        Animation zoomAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
        zoomAnim.setDuration(this.fragment.fadeDuration);
        AnimationSet zoomWithFade = new AnimationSet(false);
        zoomWithFade.addAnimation(zoomAnim);
        // Only the background's set carries the listener, so dismissal comes after fadeDuration;
        // every other animation here uses the same duration.
        zoomWithFade.setAnimationListener(new GuideAnimationListener(this.fragment));
        this.fragment.backgroundImage.setAnimation(zoomWithFade);
        Animation iconAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, 1, 0.5f, 1, 0.5f);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet iconSet = new AnimationSet(true);
        iconSet.addAnimation(iconAnim);
        iconSet.addAnimation(alpha);
        // Set on the set, which shares its interpolator, so it applies to both the shrink and the
        // fade.
        iconSet.setInterpolator(new DecelerateInterpolator(2.0f));
        iconSet.setDuration(this.fragment.fadeDuration);
        this.fragment.iconImage.setAnimation(iconSet);
        Animation alpha2 = new AlphaAnimation(1.0f, 0.0f);
        alpha2.setDuration(this.fragment.fadeDuration);
        this.fragment.titleImage.setAnimation(alpha2);
        Animation alpha3 = new AlphaAnimation(1.0f, 0.0f);
        alpha3.setDuration(this.fragment.fadeDuration);
        this.fragment.sloganText.setAnimation(alpha3);
        Animation alpha4 = new AlphaAnimation(1.0f, 0.0f);
        alpha4.setDuration(this.fragment.fadeDuration);
        // Prevents repeated taps from restarting the exit sequence.
        this.fragment.startButton.setClickable(false);
        this.fragment.startButton.setAnimation(alpha4);
        if (this.fragment.callbacks != null) {
            GuideDialogFragment.GuideCallbacks callbacks = this.fragment.callbacks;
            callbacks.onFinish();
        }
    }
}
