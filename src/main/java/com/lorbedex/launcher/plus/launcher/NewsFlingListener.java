/*
 * Treats a fast, mostly horizontal fling on the news page as a back press on the home activity.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class NewsFlingListener extends GestureDetector.SimpleOnGestureListener {

	final NegativeLayout layout;

	NewsFlingListener(NegativeLayout layout) {
		this.layout = layout;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// All three must hold: horizontal speed over 800, vertical drift under 100, and horizontal
		// travel over twice the vertical. For example, dx 300 with dy 50 passes.
		if (Math.abs(velocityX) > 800F
				&& Math.abs(e1.getY() - e2.getY()) < 100F
				&& Math.abs(e1.getX() - e2.getX()) > 2.0F
						* Math.abs(e1.getY() - e2.getY())) {
			LauncherApp.getInstance().getHome().onBackPressed();
			return true;
		} else {
			return false;
		}
	}
}
