package com.lorbedex.launcher.recommend.activity;

import android.view.View;

import com.lorbedex.launcher.recommend.activity.view.DownLoadFinishView;

/**
 * Finishes after the flight. It hides the overlay, removes the cell and refreshes the grid. Then
 * it schedules the idle runnable one second later and lets the grid take taps again.
 */
final class DownloadFinishListener implements DownLoadFinishView.DownLoadFinishCallback {
    final DownloadAnimationRunnable animationRunnable;
    final int position;
    final View itemView;

    DownloadFinishListener(DownloadAnimationRunnable animationRunnable, int position, View itemView) {
        this.animationRunnable = animationRunnable;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public final void onAnimationEnd() {
        animationRunnable.activity.finishView.setVisibility(View.GONE);
        // The item is removed before the adapter is notified, so the refreshed grid no longer
        // shows it.
        RecommendActivity.replaceItem(animationRunnable.activity, position, itemView);
        animationRunnable.activity.gridAdapter.notifyDataSetChanged();
        animationRunnable.activity.handler.postDelayed(animationRunnable.activity.noOpRunnable, 1000L);
        RecommendActivity.clearLaunchingApp(animationRunnable.activity);
    }
}
