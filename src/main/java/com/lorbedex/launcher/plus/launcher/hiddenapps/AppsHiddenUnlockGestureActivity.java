/*
 * Shows the gesture prompt over a LockPatternView and handles its results through
 * GesturePatternListener, which reports back through showShortPatternError and showErrorMessage.
 * The fields are the state that the listener and the two runnables share: failedAttempts counts
 * wrong tries, and lockoutTimer is the running lockout, if there is one. restoreLockState chooses
 * the prompt by whether GesturePasswordStore already holds a pattern.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.R;

/**
 * The lock in front of the hidden apps, reached from its icon on Home. The right pattern opens
 * AppsToHidden; with no pattern kept yet, the first one drawn (4 dots or more) is kept. After 5
 * wrong patterns input is locked for 30 s.
 */
public class AppsHiddenUnlockGestureActivity extends Activity {
	View container;
	TextView messageView;
	LockPatternView lockPatternView;
	Animation shakeAnimation;
	int failedAttempts;
	LockoutTimer lockoutTimer;
	/**
	 * Kept as fields so that onDestroy can remove exactly these instances from the views they were
	 * posted to.
	 */
	final Runnable resetPatternRunnable = new ResetPatternRunnable(this);
	final Runnable lockoutRunnable = new LockoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_hidden_unlock_gesture);
		container = findViewById(R.id.unlock_container);
		messageView = (TextView) findViewById(R.id.unlock_message);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(new GesturePatternListener(this));
		// CycleInterpolator(3) swings the view between 20 px right and 20 px left three times
		// within the 400 ms, which gives the shake for a pattern that is too short.
		shakeAnimation = new TranslateAnimation(0, 20, 0, 0);
		shakeAnimation.setDuration(400);
		shakeAnimation.setInterpolator(new CycleInterpolator(3));
		// Runs last because it writes to messageView, which is only found above.
		restoreLockState(this);
	}

	@Override
	protected void onDestroy() {
		// Null when no lockout is running, which is also how restoreLockState leaves it.
		if (lockoutTimer != null) {
			lockoutTimer.cancel();
		}
		// Pending runnables would otherwise still run after the activity is gone.
		container.removeCallbacks(lockoutRunnable);
		lockPatternView.removeCallbacks(resetPatternRunnable);
		super.onDestroy();
	}

	void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	void showShortPatternError() {
		messageView.setText(R.string.gesture_password_short);
		messageView.setTextColor(Color.RED);
		messageView.startAnimation(shakeAnimation);
	}

	/** The prompt again, with all tries left. */
	static void restoreLockState(AppsHiddenUnlockGestureActivity activity) {
		activity.failedAttempts = 0;
		activity.lockoutTimer = null;
		activity.messageView.setText(GesturePasswordStore.isPatternSet()
				? R.string.apps_hidden_input_password : R.string.apps_hidden_set_password);
		activity.messageView.setTextColor(Color.WHITE);
	}
}
