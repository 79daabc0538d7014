/*
 * Caches app and device details in static fields so that each one is read at most once per
 * process. getVersionCode fills the package name and version code on first use and returns the
 * cached value afterwards.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;

public final class AppInfo
{
    /**
     * Filled by getVersionCode on first use and reused for later lookups.
     */
    private static String  cachedPackageName    = null;

    private static int     cachedVersionCode    = 0;

    private static String  cachedChannel        = null;

    private static String  cachedLanguage       = null;

    private static int     cachedScreenWidth    = 0;

    private static int     cachedScreenHeight   = 0;

    private static int     cachedDensity        = -100;

    private static String[] cachedIdPair         = { null, null };

    private static String[] cachedNamePair         = { null, null };

    private static String cachedModel           = null;

    private static String cachedManufacturer     = null;

    private static String cachedOsVersion        = null;

    private static Location cachedLocation       = null;

    private static double cachedLatitude        = -10000;

    private static double cachedLongitude       = -10000;

    private static double cachedAltitude        = -10000;

    private static String cachedCarrier          = null;

    private static String cachedNetwork          = null;

    public static int getVersionCode(Context context)
    {
        // A value of 0 means "not fetched yet". A failed lookup leaves it at 0, so the next call
        // tries again; an app whose real versionCode is 0 is queried on every call. There is no
        // locking, so two threads may both query, but they store the same value.
        if (cachedVersionCode == 0)
        {
            try
            {
                PackageManager pm = context.getPackageManager();
                if (cachedPackageName == null)
                {
                    cachedPackageName = context.getPackageName();
                }
                // Flags 0 ask for the basic PackageInfo only, which is enough for versionCode.
                PackageInfo info = pm.getPackageInfo(cachedPackageName, 0);
                cachedVersionCode = info.versionCode;
            }
            catch (PackageManager.NameNotFoundException nnfe)
            {
                // Do nothing
            }
        }

        // Returns 0 when the package lookup failed.
        return cachedVersionCode;
    }
}
