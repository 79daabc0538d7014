package com.lorbedex.launcher.plus.launcher.utilities;

import android.graphics.Bitmap;

public final class ImageUtils
{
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
