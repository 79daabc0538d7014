/*
 * Loads the ImgFun native library once, when the class is first used, and records in
 * nativeLibLoaded whether that worked. Callers must check that flag before calling the native
 * blur.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.graphics.Bitmap;

public final class ImageUtils
{
    /**
     * The static block always overwrites this initial value.
     */
    public static boolean nativeLibLoaded = true;

    static
    {
        try
        {
            System.loadLibrary("ImgFun");
            nativeLibLoaded = true;
        }
        catch (Throwable t)
        {
            nativeLibLoaded = false;
        }
    }

    /**
     * Blurs src into dst, a bitmap of the same size, with the given radius. It lives in libImgFun,
     * so it may only be called while nativeLibLoaded is true.
     */
    public static native void blur( Bitmap src, Bitmap dst, int radius );

    /**
     * Recycles bitmap and returns the wall-clock milliseconds the call took; the bitmap cannot be
     * drawn after this.
     */
    public static long  recycleTimed( Bitmap bitmap, Bitmap buffer, int angle )
    {
        long start      = System.currentTimeMillis();
        int width       = bitmap.getWidth();
        int height      = bitmap.getHeight();

        bitmap.recycle();
        long end = System.currentTimeMillis();
        return end - start;
    }
}
