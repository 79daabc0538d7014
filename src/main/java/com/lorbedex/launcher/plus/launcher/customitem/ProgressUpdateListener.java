/*
 * Copies each frame of the reveal animation into the item's animFraction, which scales the clip
 * circle radius in drawProgress, then calls addToHome().
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ProgressUpdateListener 
implements ValueAnimator.AnimatorUpdateListener {
    final RecommendCustomItem item;

    ProgressUpdateListener(RecommendCustomItem recommendCustomItem)
    {
      this.item = recommendCustomItem;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
     item.animFraction = 
        ((Float)animation.getAnimatedValue()).floatValue();
     item.addToHome();
    }
  }
