/*
 * Image loader callback that ties one page's progress bar to its image load: shown when loading
 * starts, hidden when it completes or fails.
 */
package com.lorbedex.launcher.recommend.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ProgressImageListener extends SimpleImageLoadingListener {
    final ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    ProgressImageListener(ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason reason) {
        // Every failure type is handled alike; the bar is hidden and nothing else is done here.
        switch (reason.getType()) {
            default:
                break;
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
    }
}
