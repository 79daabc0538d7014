/*
 * Listens for the end of the detail panel's fade-out, then calls RecommendActivity.removeDetail
 * for the activity it was built with.
 */
package com.lorbedex.launcher.recommend.activity;

import android.view.animation.Animation;

/**
 * Takes the detail panel away once it has faded out.
 */
final class FadeOutListener implements Animation.AnimationListener {
    final RecommendActivity activity;

    FadeOutListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The panel is removed only at the end, so it stays visible while it fades.
        RecommendActivity.removeDetail(activity);
    }
}
