/*
 * Tracks the reveal animation on the item. animating is set while it runs, and on end or cancel
 * both animating and reveal are cleared, so later status changes use the pause animation and
 * drawProgress stops clipping.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.Animator;

final class RevealAnimatorListener 
implements Animator.AnimatorListener {
    final RecommendCustomItem item;

    RevealAnimatorListener(RecommendCustomItem recommendCustomItem)
    {
      this.item = recommendCustomItem;
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
        item.animating = true;
    }

    @Override
    public final void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        item.animating = false;
     item.reveal = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation)
    {
        item.animating = false;
     item.reveal = false;
    }
  }
