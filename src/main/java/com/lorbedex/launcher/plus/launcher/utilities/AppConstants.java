/*
 * Holds shared constants: package names, store links built from a common prefix, and a list of
 * theme package names. The fields are public static and, except the theme array, not final, so any
 * code can reassign them at runtime.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

public final class AppConstants
{
    public static String   storeUrlPrefix                        = "https://play.google.com/store/apps/details?id=";
    public static String   xLockScreenPackage                    = "com.domino.xlockscreen";

    public static String   flashLockScreenPackage                = "com.dotools.flashlockscreen";
    public static String   cjyxPackage                           = "com.cjyxpublishing.cjyxen";
    public static String   wifiKeyPackage                        = "com.halo.wifikey.wifilocating";

    public static String   lockScreenStoreUrl                    = "https://play.google.com/store/apps/details?id=com.wdev.lockscreen.locker";
    public static String   hdjzGamePackage                       = "com.talentwalker.hdjztgameen";
    public static String   appsFlyerUrl                          = "http://app.appsflyer.com/com.talentwalker.hdjztgameen?af_prt=onelauncher&pid=onelauncher";

    public static String   bcbkPackage                           = "com.lorbedex.launcher.bcbk";

    /**
     * Static fields are initialised in text order, so storeUrlPrefix must stay declared above this
     * line. If it were moved below, the concatenation would read a null prefix and yield the text
     * "null" followed by the package name.
     */
    public static String   bcbkStoreUrl                          = storeUrlPrefix + bcbkPackage;

    public static String   wallpaperStorePackage                 = "cn.kukool.store.wallpaper.one";

    /**
     * Activity class name inside the package named just above, for building an explicit component.
     */
    public static String   wallpaperStoreActivity                = "cn.kukool.store.wallpaper.app.WallpaperStore";

    public static final class ThemePackages
    {
        /**
         * Only the array reference is final; callers can still overwrite its elements.
         */
        public static final String themePackages[] =
        {
            "com.gau.go.launcherex.theme",
            "com.op.kukool.launchertheme",
            "com.op.pro.kukool.launchertheme"
        };
    }


    public static String sixPackPackage = "com.wdev.sixpack.sixpackabs";
    /**
     * Same ordering rule as bcbkStoreUrl: this depends on storeUrlPrefix being initialised first.
     */
    public static String sixPackStoreUrl = storeUrlPrefix + sixPackPackage;
}
