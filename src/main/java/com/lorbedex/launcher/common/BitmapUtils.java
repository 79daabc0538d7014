package com.lorbedex.launcher.common;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.lorbedex.launcher.plus.launcher.R;

/**
 * Bitmap helpers shared by the launcher: creating, decoding and scaling bitmaps. Apart from resize
 * and fitToScreen, which may hand back their input, every result is a new bitmap; no input is
 * recycled.
 */
public final class BitmapUtils {

    /**
     * A new bitmap, or null when there is no memory for it.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes an image resource in the given config; null when it is not an image or memory runs out.
     */
    public static Bitmap decodeResource(Resources res, int resId, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        try {
            return BitmapFactory.decodeResource(res, resId, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Any drawable resource as a bitmap: image files are decoded, other drawables (shapes,
     * layers) are drawn at their intrinsic size.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        Resources res = context.getResources();
        Bitmap bitmap = decodeResource(res, resId, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = drawableToBitmap(res.getDrawable(resId));
        }
        return bitmap;
    }

    /**
     * The shadow drawn under icons on phones (tablets use wallpaper_icon_shadow_hq).
     */
    public static Bitmap loadIconShadow(Context context, BitmapFactory.Options opts) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.wallpaper_icon_shadow, opts);
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap of its intrinsic size (1px for a side it does
     * not define). The drawable's own bounds are restored afterwards.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * Scales to exactly width x height with filtering; a bitmap already of that size is returned
     * as it is.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, until it covers the screen, and crops the
     * middle to the screen size. filter is createScaledBitmap's: smoother but slower scaling.
     * A bitmap already of screen size is returned as it is; null gives null.
     */
    public static Bitmap fitToScreen(Context context, Bitmap bitmap, boolean filter) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == screenWidth && h == screenHeight) {
            return bitmap;
        }
        float scale = Math.max((float) screenWidth / w, (float) screenHeight / h);
        int scaledWidth = Math.max(screenWidth, Math.round(w * scale));
        int scaledHeight = Math.max(screenHeight, Math.round(h * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, filter);
        if (scaledWidth == screenWidth && scaledHeight == screenHeight) {
            return scaled;
        }
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaledWidth - screenWidth) / 2,
                (scaledHeight - screenHeight) / 2, screenWidth, screenHeight);
        if (scaled != bitmap && scaled != cropped) {
            scaled.recycle();
        }
        return cropped;
    }

    /**
     * The current system wallpaper.
     */
    public static Drawable getWallpaperDrawable(Context context) {
        return WallpaperManager.getInstance(context).getDrawable();
    }
}
