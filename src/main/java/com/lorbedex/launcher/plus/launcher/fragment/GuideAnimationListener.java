/*
 * Ends the guide once the background's exit zoom finishes. onAnimationEnd dismisses the dialog,
 * allowing state loss so it does not throw after the activity saved its state. It then calls
 * onFinish only if the fragment still holds callbacks, which onDetach clears.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import android.view.animation.Animation;

final class GuideAnimationListener implements Animation.AnimationListener {
    final GuideDialogFragment fragment;

    GuideAnimationListener(GuideDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        this.fragment.dismissAllowingStateLoss();
        if (this.fragment.callbacks != null) {
            this.fragment.callbacks.onFinish();
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
