/*
 * When the finishing animation ends, removes the moving icon from the finish view, clears its
 * floating content reference and its running animation, then tells the callback.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.view.animation.Animation;

public final class DownLoadFinishAnimationListener
implements Animation.AnimationListener {
    final DownLoadFinishView view;
    final DownLoadFinishView.DownLoadFinishCallback callback;

    public DownLoadFinishAnimationListener(DownLoadFinishView downLoadFinishView, DownLoadFinishView.DownLoadFinishCallback downLoadFinishCallback) {
        this.view = downLoadFinishView;
        this.callback = downLoadFinishCallback;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view's state is cleared before the callback runs, so a callback that starts another
        // animation finds no stale icon or content left behind.
        this.view.removeView(this.view.movingIcon);
        this.view.movingIcon = null;
        this.view.floatingContent = null;
        this.view.clearAnimation();
        this.callback.onAnimationEnd();
    }
}
