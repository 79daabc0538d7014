/*
 * setProgress and finish each start a 300 ms ValueAnimator from the current animatedProgress, so a
 * new run starts from what is on screen. Each animator is handed this view through its listeners.
 * onDraw reads animatedProgress to size the dark sector. Once onFinishAnimationEnd sets finished,
 * nothing is drawn again, because nothing here resets that flag.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a dark disc whose done part, a sector from the top, clears as the progress
 * grows. setProgress moves to a new value in 300 ms; finish clears the rest, then hides the disc.
 */
public class AppleProgressBar extends View {
	boolean progressAnimating = false;
	boolean finishAnimating = false;
	float animatedProgress = 0f;
	private boolean finished = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AppleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xC2000000);
	}

	/** progress from 0 to 1. */
	public void setProgress(float progress) {
		// The start is animatedProgress rather than the last target, so a call made mid-run
		// continues from the value being drawn.
		ValueAnimator animator = ValueAnimator.ofFloat(animatedProgress, progress);
		animator.setDuration(300);
		animator.addUpdateListener(new AppleProgressUpdateListener(this));
		animator.addListener(new AppleProgressAnimationStateListener(this));
		animator.start();
	}

	public void finish() {
		ValueAnimator animator = ValueAnimator.ofFloat(animatedProgress, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(new AppleProgressUpdateListener(this));
		animator.addListener(new AppleProgressFinishListener(this));
		animator.start();
	}

	void onFinishAnimationEnd() {
		finished = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!finished) {
			RectF oval = new RectF(0, 0, getWidth(), getHeight());
			// Angles run clockwise from 3 o'clock, so -90 is the top. At progress 0.25 the dark
			// sector starts at 0 and sweeps 270 degrees, leaving the top-right quarter clear.
			canvas.drawArc(oval, -90 + animatedProgress * 360, (1 - animatedProgress) * 360, true, paint);
		}
	}
}
