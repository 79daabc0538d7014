/*
 * Drives the wallpaper preview while the image loader fetches the file. It shows the loading
 * indicator when loading starts. On completion it hides the indicator and shows the bitmap scaled
 * to the screen.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbedex.launcher.common.BitmapUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class WallpaperLoadListener extends SimpleImageLoadingListener {
    /**
     * Indicator view from the preview layout; it is made visible when loading starts and hidden
     * when loading completes.
     */
    final LinearLayout loadingView;
    /**
     * The view that receives the fitted bitmap; the loader itself is given no view.
     */
    final ImageView previewView;
    final WallpaperPreviewDialog owner;

    WallpaperLoadListener(WallpaperPreviewDialog owner,
                          LinearLayout loadingView, ImageView previewView) {
        super();
        this.owner = owner;
        this.loadingView = loadingView;
        this.previewView = previewView;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        // The indicator stays visible if loading fails, because only completion hides it here.
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap wallpaper) {
        this.loadingView.setVisibility(View.GONE);
        // Scaled against the dialog's context with false as the third argument, unlike
        // WallpaperSaveTask, which passes true.
        Bitmap fitted = BitmapUtils.fitToScreen(this.owner.context,
                wallpaper, false);
        this.previewView.setImageBitmap(fitted);
    }
}
