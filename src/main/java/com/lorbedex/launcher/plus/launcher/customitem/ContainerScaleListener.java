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
		float f = ((Float)animation.getAnimatedValue()).floatValue();
		this.container.contentScaleX = this.container.contentBounds.width() / this.targetWidth
				+ (1.0F - this.container.contentBounds.width() / this.targetWidth) * f;

		WeatherContainerView view = this.container;
		float startScaleY = this.container.contentBounds.height() / this.targetHeight;
		view.contentScaleY = f * (1.0F - this.container.contentBounds.height() / this.targetHeight) + startScaleY;
		this.container.invalidate();
	}
}
