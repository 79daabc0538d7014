package com.lorbedex.launcher.recommend.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Shows the progress bar while an image load runs and hides it again whether the load fails or
 * completes.
 */
final class ProgressImageListener extends com.nostra13.universalimageloader.core.d.c {
    final ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    ProgressImageListener(ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public final void a(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void a(FailReason reason) {
        switch (reason.a) {
            default:
                break;
        }

        // Every failure reason ends the same way: the bar is hidden.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void a(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
    }
}
