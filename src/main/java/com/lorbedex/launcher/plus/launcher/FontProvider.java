package com.lorbedex.launcher.plus.launcher;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The font of icon titles and badges, and text measuring for them.
 */
public final class FontProvider {
    private Typeface typeface;

    /**
     * Created on first use and kept.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }

    /**
     * Width of the text in the paint's font and size, rounded up to whole pixels.
     */
    public static int getTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }
}
