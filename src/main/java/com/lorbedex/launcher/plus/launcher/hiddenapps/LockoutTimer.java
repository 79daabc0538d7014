/*
 * Counts down the 30-second lockout once per second on the message view, then re-enables the
 * pattern view and calls restoreLockState.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.lorbedex.launcher.plus.launcher.R;

final class LockoutTimer extends CountDownTimer {
final LockoutRunnable owner;
LockoutTimer(LockoutRunnable owner) {
	super(30001L, 1000L);
	this.owner = owner;
}
@Override
public final void onTick(long millisUntilFinished) {
	// The shown count is one less than the whole seconds left, for example 30001 ms gives 30 - 1 =
	// 29. Once it reaches 0, the input prompt returns in white.
	int secondsCountdown = (int) (millisUntilFinished / 1000) - 1;
	if (secondsCountdown > 0) {
		String str = String.format(owner.activity.getResources().getString(R.string.gesture_password_error_retry_limit),
				secondsCountdown);
		owner.activity.messageView.setText(str);
	} else {
		owner.activity.messageView.setText(R.string.apps_hidden_input_password);
		owner.activity.messageView.setTextColor(Color.WHITE);
	}
}
@Override
public final void onFinish() {
	owner.activity.lockPatternView.setEnabled(true);
	AppsHiddenUnlockGestureActivity.restoreLockState(owner.activity);
}
};
