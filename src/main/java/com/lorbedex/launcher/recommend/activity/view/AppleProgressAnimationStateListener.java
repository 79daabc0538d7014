/*
 * Keeps the progress bar's progressAnimating flag true while the animator it listens to runs, and
 * clears it when that animator ends or is cancelled; repeats leave the flag unchanged.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.animation.Animator;

final class AppleProgressAnimationStateListener implements Animator.AnimatorListener {
	final AppleProgressBar progressBar;

	AppleProgressAnimationStateListener(AppleProgressBar bar) {
		progressBar = bar;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		progressBar.progressAnimating = true;
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {

	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		progressBar.progressAnimating = false;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		progressBar.progressAnimating = false;
	}
}
