/*
 * Rounds the corners of an icon. It paints an opaque rounded rectangle into a new transparent
 * bitmap, then draws the icon through an SRC_IN mode so that only the pixels inside the rectangle
 * survive. The input bitmap is never changed.
 */
package com.lorbedex.launcher.recommend.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The icons of the recommend screens.
 */
final class BitmapUtils {

    /** A copy of the icon with round corners, a fifth of its width in radius. */
    static Bitmap processIcon(Bitmap icon) {
        // ARGB_8888 has an alpha channel, which the corners need to be transparent.
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For example, an icon 100 pixels wide gets corners of radius 20.
        float radius = icon.getWidth() / 5f;
        canvas.drawRoundRect(new RectF(0, 0, icon.getWidth(), icon.getHeight()), radius, radius, paint);
        // The mode is set after the rectangle is drawn, because SRC_IN keeps the icon only where
        // that rectangle already has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, 0, 0, paint);
        return result;
    }
}
