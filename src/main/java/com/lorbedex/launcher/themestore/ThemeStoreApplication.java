/*
 * Defines the application class, which holds one process-wide static cache of bitmaps keyed by
 * string.
 */
package com.lorbedex.launcher.themestore;

import android.app.Application;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class ThemeStoreApplication extends Application {
    /**
     * Soft references let the garbage collector reclaim cached bitmaps when memory runs low, and a
     * plain HashMap is not synchronized.
     */
    public static final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    public ThemeStoreApplication() {
    }

}
