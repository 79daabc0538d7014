/*
 * Sets the system wallpaper from a bitmap, and checks whether any wallpaper is present.
 * setWallpaper turns the bitmap into a stream with Util.bitmapToStream and gives it to
 * WallpaperManager. A null stream or an IOException leaves the wallpaper unchanged, and the caller
 * is not told.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

public final class WallpaperHelper
{
    public static void setWallpaper(Context context, Bitmap bitmap)
    {
        InputStream wallpaperStream = Util.bitmapToStream(bitmap);
        if (wallpaperStream != null)
        {
            WallpaperManager wpm = WallpaperManager.getInstance(context);
            try
            {
                wpm.setStream(wallpaperStream);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static boolean hasWallpaper(Context context)
    {
        WallpaperManager wpm = WallpaperManager.getInstance(context);
        WallpaperInfo wpi = wpm.getWallpaperInfo();
        // getWallpaperInfo is non-null only for a live wallpaper; otherwise a static wallpaper
        // counts if peekDrawable returns one.
        return wpi != null || wpm.peekDrawable() != null;
    }
}
