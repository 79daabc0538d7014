/*
 * Copies each frame's animated Float into the progress bar's animatedProgress and invalidates the
 * bar so its next draw uses that value.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.animation.ValueAnimator;

final class AppleProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final AppleProgressBar progressBar;

	AppleProgressUpdateListener(AppleProgressBar bar) {
		progressBar = bar;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		progressBar.animatedProgress = (Float) animation.getAnimatedValue();
		progressBar.invalidate();
	}
}
