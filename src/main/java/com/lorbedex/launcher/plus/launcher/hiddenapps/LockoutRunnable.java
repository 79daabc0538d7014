/*
 * Starts the lockout: it clears and disables the pattern view, then starts a LockoutTimer and
 * keeps it in the activity.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

final class LockoutRunnable implements Runnable {
	final AppsHiddenUnlockGestureActivity activity;
	LockoutRunnable(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.lockPatternView.clearPattern();
		activity.lockPatternView.setEnabled(false);
		activity.lockoutTimer = new LockoutTimer(this);
		activity.lockoutTimer.start();
	}
};
