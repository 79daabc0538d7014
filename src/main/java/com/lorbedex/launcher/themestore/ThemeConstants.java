/*
 * Holds two fixed arrays of theme package names, and every entry of proThemePackages also appears
 * in knownThemePackages.
 */
package com.lorbedex.launcher.themestore;

public final class ThemeConstants {

    public static final class ThemePackageNames {
        public static final String[] knownThemePackages = new String[]{"com.op.one.launchertheme", "com.gau.go.launcherex.theme", "com.op.pro.one.launchertheme"};
        public static final String[] proThemePackages = new String[]{"com.op.one.launchertheme", "com.op.pro.one.launchertheme"};
    }
}
