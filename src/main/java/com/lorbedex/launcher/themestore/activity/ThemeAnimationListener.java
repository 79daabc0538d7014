/*
 * Animation listener that ThemeAdListener attaches to the card's slide-in; all three callbacks are
 * empty, so starting, repeating or ending the animation triggers no extra work.
 */
package com.lorbedex.launcher.themestore.activity;

import android.view.animation.Animation;

final class ThemeAnimationListener implements Animation.AnimationListener {
        final ThemeActivity themeActivity;

        ThemeAnimationListener(ThemeActivity themeActivity) {
            this.themeActivity = themeActivity;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
}
