/*
 * Animates a WeatherContainerView's scale toward full size: each frame writes animScaleX and
 * animScaleY from the animated fraction, then calls invalidate() on the container.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ContainerScaleListener
implements ValueAnimator.AnimatorUpdateListener
{
	final WeatherContainerView container;
	final float targetWidth;
	final float targetHeight;

	ContainerScaleListener(WeatherContainerView view, float width, float height)
	{
		this.container = view;
		this.targetWidth = width;
		this.targetHeight = height;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation)
	{
		float weight = ((Float)animation.getAnimatedValue()).floatValue();
		// Blends from targetBounds.width()/targetWidth at weight 0 to 1 at weight 1; a width of 50
		// against a targetWidth of 100 gives 0.5, and at weight 0.5 gives 0.75.
		this.container.animScaleX = this.container.targetBounds.width() / this.targetWidth
				+ (1.0F - this.container.targetBounds.width() / this.targetWidth) * weight;

		float startScaleY = this.container.targetBounds.height() / this.targetHeight;
		this.container.animScaleY = weight * (1.0F - this.container.targetBounds.height() / this.targetHeight) + startScaleY;
		this.container.invalidate();
	}
}
