/*
 * Copies each frame of the pause animation into the item's pauseScale, which sizes the pause
 * symbol in drawProgress, then calls addToHome().
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class PauseProgressListener 
implements ValueAnimator.AnimatorUpdateListener {
    final RecommendCustomItem item;

    PauseProgressListener(RecommendCustomItem recommendCustomItem)
    {
      this.item = recommendCustomItem;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
     item.pauseScale = 
        ((Float)animation.getAnimatedValue()).floatValue();
         item.addToHome();
    }
  }
