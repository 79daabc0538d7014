/*
 * Tracks the progress bar's finish animation: finishAnimating is set while it runs, and on end or
 * cancel the flag is cleared before onFinishAnimationEnd is called, so that callback always sees
 * it false.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.animation.Animator;

final class AppleProgressFinishListener implements Animator.AnimatorListener {
	final AppleProgressBar progressBar;

	AppleProgressFinishListener(AppleProgressBar bar) {
		progressBar = bar;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		progressBar.finishAnimating = true;
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {

	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		progressBar.finishAnimating = false;
		progressBar.onFinishAnimationEnd();
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		progressBar.finishAnimating = false;
		progressBar.onFinishAnimationEnd();
	}
}
