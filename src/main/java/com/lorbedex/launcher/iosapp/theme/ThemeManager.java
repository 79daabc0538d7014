package com.lorbedex.launcher.iosapp.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.common.util.StringUtils;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.ThemeResources;
import com.lorbedex.launcher.plus.launcher.iconpack.ThemeIconSet;
import com.lorbedex.launcher.plus.launcher.utilities.AppConstants;

import java.io.InputStream;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * The theme manager.
 */
public final class ThemeManager {

    /**
     * The context object to use.
     */
    public Context context;

    /**
     * The theme resources object to use.
     */
    public ThemeResources themeResources;

    /**
     * 1 when an external theme package is applied, 0 otherwise.
     */
    public int themeType = 0;

    /**
     * The package name for the default theme.
     */
    public String defaultPackage;

    /**
     * The package name for the applied package.
     */
    public String appliedPackage;

    /**
     * Private so that getInstance is the only way to obtain the shared manager.
     */
    private ThemeManager() {
    }

    /**
     * The global instance.
     */
    private static ThemeManager instance = null;

    /**
     * The lock for singleton.
     */
    private static byte lock[] = new byte[0];

    /**
     * Gets the singleton instance.
     *
     * @return the instance.
     */
    public static ThemeManager getInstance() {
        // The null test is repeated inside the lock, so two callers that both pass the first test
        // still create only one instance.
        if (instance == null)
            synchronized (lock) {
                if (instance == null)
                    instance = new ThemeManager();
            }
        return instance;
    }

    /**
     * Ensure has initialized context and theme resources.
     */
    public void ensureInitialized() {
        // Both fields are public and set by the caller. Every public accessor below calls this
        // first and fails fast until both are set.
        if (themeResources == null || context == null)
            throw new IllegalStateException("ThemeManager must be init with context before using");
    }

    /**
     * Returns whether a theme package name has been applied.
     *
     * @param pkgName the package name to check applied with.
     * @return true if a theme package name has been applied.
     */
    public boolean isApplied(String pkgName) {
        // Empty names are rejected before the state check, so an empty name throws even on an
        // uninitialised manager.
        if (StringUtils.isEmpty(pkgName))
            throw new RuntimeException("pkgName can't be empty");
        ensureInitialized();

        // appliedPackage is only assigned by apply, so apply must have run first. It holds the
        // stored preference, which is the default package after a failed lookup.
        return this.appliedPackage.equals(pkgName);
    }

    /**
     * Apply the theme package name to the context.
     *
     * @param pkgName the new theme package name to apply with.
     */
    public void apply(String pkgName) {
        ensureInitialized();
        // The type is decided from the name alone, before the package is looked up, and is reset
        // to 0 if the lookup fails.
        themeType = resolveThemeType(pkgName);
        Context packageContext;
        try {
            // Throws NameNotFoundException when no package with this name is installed.
            packageContext = this.context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            themeResources.themeContext = packageContext;
            PreferenceHelper.savePrefString(context, "applying_now", pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback: theme resources and assets come from this app's own context, and the
            // default package is stored as the one applying.
            themeType = 0;
            themeResources.themeContext = context;
            PreferenceHelper.savePrefString(context, "applying_now", defaultPackage);
        }
        // Fetch the applying package.
        appliedPackage = PreferenceHelper.getApplyingPackage(context);
    }

    /**
     * Returns the theme type of a package: 1 for a theme package other than this app, 0 otherwise.
     * @param pkgName The target package name to use.
     * @return The package type.
     */
    public int resolveThemeType(String pkgName) {
        int themeType = 0;
        // This app's own package is never treated as external, even when it matches a theme
        // prefix.
        if (!pkgName.equals(context.getPackageName()) && hasThemePrefix(pkgName))
            themeType = 1;
        return themeType;
    }

    /**
     * Returns whether the package name starts with the theme package prefix.
     * @param pkgName The target package name.
     * @return true if the package name starts with the theme package prefix.
     */
    public static boolean hasThemePrefix(String pkgName) {
        boolean hasPrefix = false;
        // The first matching prefix ends the scan. An empty prefix list yields false.
        String[] prefixes = AppConstants.ThemePackages.themePackages;
        for (String prefix : prefixes) {
            if (pkgName.startsWith(prefix)) {
                hasPrefix = true;
                break;
            }
        }
        return hasPrefix;
    }

    /**
     * Gets the icon mask drawable.
     *
     * @return the icon mask drawable.
     */
    public Drawable getIconMask() {
        ensureInitialized();

        Drawable iconMask;
        // Only type 1 reads "iconmask" from the theme package. Every other value, including 0,
        // uses this app's own resource.
        switch (themeType){
            default:
                iconMask = context.getResources().getDrawable(R.drawable.iconmask);
                break;
            case 1:
                iconMask = themeResources.getDrawable("iconmask", R.drawable.iconmask);
                break;
        }
        return iconMask;
    }

    /**
     * Gets a random icon from the icon set.
     *
     * @param iconSet the icon sets to use.
     * @return the random-icon's drawable object, or null if the icon set is null or has no icons.
     */
    public Drawable getRandomIcon(ThemeIconSet iconSet) {
        ensureInitialized();
        Drawable icon = null;
        if (iconSet != null) {
            List<String> filenameList = iconSet.backdrops;
            // iconSet.backdrops must be non-null whenever iconSet is.
            int size = filenameList.size();
            if (size != 0) {
                // nextInt(size) yields 0..size-1, e.g. 0, 1 or 2 for three filenames. Size 0 is
                // excluded above because nextInt rejects it.
                int index = new Random().nextInt(size);
                String filename = filenameList.get(index);
                icon = themeResources.getDrawable(filename, 0);
            }
        }

        return icon;
    }

    /**
     * Gets a random wallpaper from the icon set.
     *
     * @param iconSet the icon sets to use.
     * @return the random-wallpaper's drawable object, or null if the icon set is null or has no wallpapers.
     */
    public Drawable getRandomWallpaper(ThemeIconSet iconSet) {
        ensureInitialized();
        Drawable wallpaper = null;
        if (iconSet != null) {
            List<String> filenameList = iconSet.overlays;
            int size = filenameList.size();
            if (size != 0) {
                // Same range rule as for icons: three wallpapers give an index of 0, 1 or 2.
                int index = new Random().nextInt(size);
                String filename = filenameList.get(index);
                wallpaper = themeResources.getDrawable(filename, 0);
            }
        }
        return wallpaper;
    }

    /**
     * Opens the XML Parser for the asset file with the given filename.
     *
     * @param filename The name of the asset file to open.
     * @return the XML parser object.
     */
    public XmlPullParser openXmlParser(String filename) {
        ensureInitialized();

        XmlPullParser result = Xml.newPullParser();
        // Assets come from themeContext, so after a failed apply they are read from this app's own
        // package.
        AssetManager assetManager = themeResources.themeContext.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(filename);
            result.setInput(is, "utf-8");
        } catch (Exception e) {
        }
        return result;
    }
}
