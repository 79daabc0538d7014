/*
 * Sets the item's pauseAnimating flag while the pause animator runs; drawProgress then draws the
 * scaled pause symbol even when status is no longer Pausing.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import com.nineoldandroids.animation.Animator;

final class PauseStateListener 
implements Animator.AnimatorListener {
    final RecommendCustomItem item;

    PauseStateListener(RecommendCustomItem recommendCustomItem)
    {
      this.item = recommendCustomItem;
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
      item.pauseAnimating = true;
    }

    @Override
    public final void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
     item.pauseAnimating = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation)
    {
     // Also cleared on cancel, which animatePause triggers on an unfinished animator.
     item.pauseAnimating = false;
    }
  }
