package com.lorbedex.launcher.plus.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class NewsFlingListener extends GestureDetector.SimpleOnGestureListener {

	final NegativeLayout layout;

	NewsFlingListener(NegativeLayout negativelayout) {
		layout = negativelayout;
	}

	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		// Horizontal fling only: X velocity above 800 px/s in either direction, vertical drift
		// under 100 px, and horizontal travel over twice the vertical. For example, dx 250 with dy
		// 90 passes, while dy 120 fails.
		if (Math.abs(f) > 800F
				&& Math.abs(motionevent.getY() - motionevent1.getY()) < 100F
				&& Math.abs(motionevent.getX() - motionevent1.getX()) > 2.0F
						* Math.abs(motionevent.getY() - motionevent1.getY())) {
			LauncherApp.getInstance().getHome().onBackPressed();
			return true;
		} else {
			return false;
		}
	}
}
