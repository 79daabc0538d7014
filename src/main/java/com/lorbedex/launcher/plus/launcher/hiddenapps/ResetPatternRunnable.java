/*
 * Clears the drawn pattern. It is posted 2000 ms after a wrong attempt and cancelled when a new
 * pattern starts or is cleared.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

final class ResetPatternRunnable implements Runnable {
	final AppsHiddenUnlockGestureActivity activity;
	ResetPatternRunnable(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.lockPatternView.clearPattern();
	}
};
