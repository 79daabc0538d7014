/*
 * Runs the launch collapse of a WeatherContainerView. It halts the weather effect, computes the
 * scale ratio and the fixed pivot that carry the content view onto targetBounds, and picks a
 * timeline by Home.animationStyle. Styles 0 to 2 go into one AnimationSet, whose end fires
 * AnimationEndListener. Styles 3 and 4 drive container fields through a ValueAnimator and
 * ScaleUpdateListener; they and any unknown style reach finishCollapse through a
 * DelayedEndRunnable posted on uiHandler after animDuration.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.weatherpackage.WeatherEffect;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Shrinks or fades the content view onto targetBounds in the style chosen by Home.animationStyle,
 * then runs the container's end step finishCollapse.
 */
final class LaunchAnimationRunnable implements Runnable {

    final WeatherContainerView container;

    LaunchAnimationRunnable(WeatherContainerView weatherContainerView) {
        this.container = weatherContainerView;
    }

    @Override
    public final void run() {
        WeatherEffect weatherEffect = this.container.weatherEffect;
        // Each part of the weather effect is stopped, only if it is active, before the collapse
        // starts.
        if (weatherEffect.animation.isRunning()) {
            weatherEffect.animation.stop();
        }
        if (weatherEffect.renderer.running) {
            weatherEffect.renderer.stop();
        }
        View target = this.container.contentView;
        float width = (float) this.container.getWidth();
        float height = (float) this.container.getHeight();
        // scaleX and scaleY are view size over target size, so 1/scale is the end scale: a width
        // of 1000 on a 200-wide target gives 5, ending at 0.2.
        float scaleX = width / ((float) this.container.targetBounds.width());
        float scaleY = height / ((float) this.container.targetBounds.height());
        float targetLeft = this.container.targetBounds.left;
        float targetRight = this.container.targetBounds.right;
        // These reduce to 0 and width; the view's own span is the source interval for the pivot
        // formula below.
        float viewLeft = (width / 2.0f) - (width / 2.0f);
        float viewRight = (width / 2.0f) + (width / 2.0f);
        // Pivot, relative to the view size, about which the view shrinks onto the target bounds
        float scalePivotX = ((targetRight * viewLeft) - (targetLeft * viewRight)) / (((targetRight + viewLeft) - targetLeft) - viewRight);
        // The pivot is the point that stays fixed when [0, width] maps onto [left, right], i.e.
        // left*width/(width-targetWidth). Example: width 1000, left 100, right 300 gives 125 px,
        // stored as 0.125 because the pivot is RELATIVE_TO_SELF, a share of the view's own size.
        scalePivotX /= width;
        float targetTop = this.container.targetBounds.top;
        float targetBottom = this.container.targetBounds.bottom;
        float viewTop = (height / 2.0f) - (height / 2.0f);
        float viewBottom = (height / 2.0f) + (height / 2.0f);
        // Same fixed-point formula for the vertical axis: height 2000, top 200, bottom 600 gives
        // 200*2000/1600 = 250 px, stored as 0.125.
        float scalePivotY = ((targetBottom * viewTop) - (targetTop * viewBottom)) / (((targetBottom + viewTop) - targetTop) - viewBottom);
        scalePivotY /= height;
        Animation alphaAnimation = null;
        Animation scaleAnimation = null;
        long animTime = this.container.animDuration;
        int startDelay;
        switch (Home.animationStyle) {
            case 0:
                // Style 0 shrinks over the full animTime while the fade fills only the second
                // half: with animTime 400 the fade runs from 200 to 400 ms.
                scaleAnimation = new ScaleAnimation(1.0f, 1.0f / scaleX, 1.0f, 1.0f / scaleY, Animation.RELATIVE_TO_SELF, scalePivotX, Animation.RELATIVE_TO_SELF, scalePivotY);
                scaleAnimation.setDuration(animTime);
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(animTime / 2);
                alphaAnimation.setStartOffset(animTime / 2);
                startDelay = 0;
                break;
            case 1:
                // Style 1 fades first over animDuration, then scales after that same offset.
                // dismissListener is told of this delay.
                startDelay = container.animDuration;
                // The float round trip gives back animDuration, so the scale lasts as long as the
                // fade and the whole run takes twice animDuration.
                float scaleTimeRatio = container.animDuration * 1.0F;
                scaleAnimation = new ScaleAnimation(1.0F, 1.0F / scaleX, 1.0F, 1.0F / scaleY, Animation.RELATIVE_TO_SELF, scalePivotX, Animation.RELATIVE_TO_SELF, scalePivotY);
                long scaleDuration = (int) scaleTimeRatio;
                scaleAnimation.setDuration(scaleDuration);
                scaleAnimation.setStartOffset(startDelay);
                alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                alphaAnimation.setDuration(startDelay);
                break;
            case 2:
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(animTime);
                startDelay = 0;
                break;
            case 3:
            case 4:
                // Styles 3 and 4 build no view Animation, so the set below stays empty and the end
                // step comes from the delayed post.
                ValueAnimator scaleAnimationValues = ValueAnimator.ofFloat(1.0f, 0.0f);
                scaleAnimationValues.setDuration(animTime);
                scaleAnimationValues.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimationValues.addUpdateListener(new ScaleUpdateListener(this));
                scaleAnimationValues.start();
                startDelay = 0;
                break;
            default:
                startDelay = 0;
                break;
        }

        // Passing true shares one interpolator, so the AccelerateDecelerateInterpolator set below
        // applies to every child.
        AnimationSet set = new AnimationSet(true);
        if (scaleAnimation != null) {
            set.addAnimation(scaleAnimation);
        }
        if (alphaAnimation != null) {
            set.addAnimation(alphaAnimation);
        }
        if (scaleAnimation == null && alphaAnimation == null) {
            container.uiHandler.postDelayed(new DelayedEndRunnable(this), animTime);
        } else {
            // Fill-after keeps the last frame, shrunk or transparent, on screen until
            // finishCollapse runs.
            set.setFillAfter(true);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setAnimationListener(new AnimationEndListener(this));
            target.startAnimation(set);
        }
        // This is called right after the animations start, not when they end; startDelay is
        // animDuration for style 1 and 0 otherwise.
        if (container.dismissListener != null) {
            container.dismissListener.onDismissed(startDelay);
        }
    }
}
