/*
 * Plays the guide's exit when the start button is tapped: the background zooms in slightly, the
 * icon shrinks and fades, and the title, slogan and button fade out, all over fadeDuration. Only
 * the background's set carries GuideAnimationListener, so its end dismisses the dialog. onFinish
 * is also called right away, before the animations play.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

final class GuideButtonClickListener implements View.OnClickListener {
    final GuideDialogFragment fragment;

    GuideButtonClickListener(GuideDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Stops the entrance zoom started in onCreateView so the exit animations replace it.
        this.fragment.clearAnimations();
        Animation zoomAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnim.setDuration(this.fragment.fadeDuration);
        // Passing false lets each child keep its own interpolator; the icon set below passes true
        // so its decelerate curve drives both the scale and the fade.
        AnimationSet backgroundSet = new AnimationSet(false);
        backgroundSet.addAnimation(zoomAnim);
        backgroundSet.setAnimationListener(new GuideAnimationListener(this.fragment));
        this.fragment.backgroundImage.setAnimation(backgroundSet);
        Animation iconAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet iconSet = new AnimationSet(true);
        iconSet.addAnimation(iconAnim);
        iconSet.addAnimation(alpha);
        iconSet.setInterpolator(new DecelerateInterpolator(2.0f));
        iconSet.setDuration(this.fragment.fadeDuration);
        this.fragment.iconImage.setAnimation(iconSet);
        Animation titleFade = new AlphaAnimation(1.0f, 0.0f);
        titleFade.setDuration(this.fragment.fadeDuration);
        this.fragment.titleImage.setAnimation(titleFade);
        Animation sloganFade = new AlphaAnimation(1.0f, 0.0f);
        sloganFade.setDuration(this.fragment.fadeDuration);
        this.fragment.sloganText.setAnimation(sloganFade);
        Animation buttonFade = new AlphaAnimation(1.0f, 0.0f);
        buttonFade.setDuration(this.fragment.fadeDuration);
        // Disabling clicks keeps a second tap from restarting the exit.
        this.fragment.startButton.setClickable(false);
        this.fragment.startButton.setAnimation(buttonFade);
        if (this.fragment.callbacks != null) {
            this.fragment.callbacks.onFinish();
        }
    }
}
