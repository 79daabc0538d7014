/*
 * Drives the unlock screen from the pattern view's callbacks: a matching pattern opens
 * AppsToHidden and closes this screen. A wrong one shows a message and schedules either a plain
 * reset or, after five counted failures, a lockout. Starting or clearing a pattern cancels any
 * pending reset, so a new drawing is not wiped.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.content.Intent;
import android.graphics.Color;

import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;

import java.util.List;

final class GesturePatternListener implements LockPatternView.OnPatternListener {
	final AppsHiddenUnlockGestureActivity activity;
	GesturePatternListener(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onPatternStart() {
    	this.activity.lockPatternView.removeCallbacks(this.activity.resetPatternRunnable);
    }

    @Override
    public final void onPatternCleared() {
    	this.activity.lockPatternView.removeCallbacks(this.activity.resetPatternRunnable);
    }

    @Override
    public final void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (pattern != null) {
        	// With no pattern kept yet, the first one of 4 dots or more is kept and unlocks
        	if (!GesturePasswordStore.isPatternSet() && pattern.size() >= 4) {
        		GesturePasswordStore.savePattern(pattern);
        	}
        	// isPatternSet is read again because the save just above may have set it, which lets
        	// that first pattern unlock at once.
        	if (GesturePasswordStore.isPatternSet()
        			&& LauncherApp.getInstance().hiddenAppsManager.matchesSavedPattern(pattern)) {
        		activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        		Intent intent = new Intent(activity, AppsToHidden.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				activity.startActivity(intent);
				activity.finish();
            } else {
            	activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Only patterns of 4 or more dots count as failed attempts; shorter ones just get
                // the short-pattern error.
                if (pattern.size() >= 4) {
                	activity.failedAttempts++;
                	String str;
                    // retry is the number of attempts left, for example after the third failure 5
                    // - 3 = 2. At 0 the max-attempts error is also shown, and below 0 the message
                    // stays unchanged.
                    int retry = 5 - activity.failedAttempts;
                    if (retry >= 0) {
                        if (retry == 0) {
                        	activity.showErrorMessage(activity.getString(R.string.gesture_password_error_max));
                        }
                     	str = String.format(
                     			activity.getResources().getString(R.string.gesture_password_error_left_time),
                     			retry);
                     	activity.messageView.setText(str);
                     	activity.messageView.setTextColor(Color.RED);
                     	activity.messageView.startAnimation(activity.shakeAnimation);
                    }
                } else {
                	activity.showShortPatternError();
                }
                // After too many failures lock the input, otherwise just clear the pattern
                if (activity.failedAttempts >= 5) {
                	activity.container.postDelayed(activity.lockoutRunnable, 2000L);
                } else {
                	activity.lockPatternView.postDelayed(activity.resetPatternRunnable, 2000L);
                }
            }
        }
    }
};
