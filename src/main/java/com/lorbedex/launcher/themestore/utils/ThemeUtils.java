/*
 * Static helpers for the theme store, with no shared state. Theme lists are fetched over HTTP from
 * a server address kept in preferences and cached as strings in the "ThemePreferences" file.
 * Installed themes are picked from launcher activities by package prefix, and their strings,
 * booleans and preview drawables are read through a package context created anew on each call.
 * Remote images go through the Universal Image Loader singleton, which must be configured before
 * displayImage or loadImage runs.
 */
package com.lorbedex.launcher.themestore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorbedex.launcher.common.BitmapUtils;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.themestore.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme store's helpers: the theme lists from the theme server and their cache, the installed
 * theme packages and their resources, and the images loaded from URLs.
 */
public final class ThemeUtils {

    /**
     * The address of the theme list of that kind ("featured" or "hot") on the theme server, whose
     * address is the theme_server setting.
     */
    public static String themeListUrl(Context context, String kind) {
        // The saved setting overrides the built-in default, and kind is appended with no
        // separator, so a server value ending in "/" gives an address ending in "/featured".
        return PreferenceHelper.loadStringWithDefault(context, "theme_server",
                context.getString(R.string.theme_server)) + kind;
    }

    /**
     * GETs the theme list of that kind. Returns {status, body}, or null when the server can't be
     * read.
     */
    public static String[] fetchThemeList(String kind) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    themeListUrl(LauncherApp.appContext, kind)).openConnection();
            try {
                // The status is read but not checked; HttpURLConnection's getInputStream() throws
                // an IOException for error statuses, so an error reply comes back as null, not as
                // {status, body}.
                int status = connection.getResponseCode();
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4 KB chunks until end of stream and decodes the whole body as UTF-8 only
                // once, so a multi-byte character split across two chunks stays intact.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return new String[]{String.valueOf(status), body.toString("UTF-8")};
            } finally {
                // Runs on the return path and when an exception is thrown; the IOException then
                // reaches the outer catch and becomes null.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The list last saved under key, or null.
     */
    public static String readCache(Context context, String key) {
        // Both cache methods use the private "ThemePreferences" file, so a list saved under a key
        // is read back under that same key.
        return context.getSharedPreferences("ThemePreferences", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveCache(Context context, String data, String key) {
        // commit() writes synchronously, so the list is stored when this returns; a later save
        // under the same key replaces it.
        context.getSharedPreferences("ThemePreferences", Context.MODE_PRIVATE).edit().putString(key, data).commit();
    }

    /**
     * The launcher activities of the installed theme packages (those named with a theme prefix).
     */
    public static List<ResolveInfo> getInstalledThemes(Context context) {
        // Only activities that appear in a launcher are queried, so a theme package without a
        // MAIN/LAUNCHER activity is never listed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> themes = new ArrayList<ResolveInfo>();
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (ThemeManager.hasThemePrefix(ri.activityInfo.packageName)) {
                // A package with two launcher activities is added twice, once for each
                // ResolveInfo.
                themes.add(ri);
            }
        }
        return themes;
    }

    public static String getThemeString(Context context, String pkg, String resName) {
        Context theme = themeContext(context, pkg);
        int id = themeResourceId(theme, resName, "string");
        // Null when the theme is not installed or has no string of that name.
        return id == 0 ? null : theme.getString(id);
    }

    public static boolean getThemeBoolean(Context context, String pkg, String resName) {
        Context theme = themeContext(context, pkg);
        int id = themeResourceId(theme, resName, "bool");
        // False both when the resource is missing and when it is false; callers can't tell the two
        // apart.
        return id != 0 && theme.getResources().getBoolean(id);
    }

    /**
     * The preview drawables the theme has: "themepreview" (the thumbnail), then "screen_preview_1",
     * "screen_preview_2" and so on while they exist.
     */
    public static List<String> getThemePreviewNames(Context context, String pkg) {
        Context theme = themeContext(context, pkg);
        List<String> names = new ArrayList<String>();
        // The thumbnail comes first when it exists; without one the numbered screens are still
        // listed.
        if (themeResourceId(theme, "themepreview", "drawable") != 0) {
            names.add("themepreview");
        }
        // Stops at the first missing number, so a theme with screen_preview_1 and screen_preview_3
        // but no screen_preview_2 lists only the first; an uninstalled theme gives an empty list.
        for (int i = 1; themeResourceId(theme, "screen_preview_" + i, "drawable") != 0; i++) {
            names.add("screen_preview_" + i);
        }
        return names;
    }

    /**
     * The theme package's drawable of that name as a bitmap, or null when it has none.
     */
    public static Bitmap loadPreviewBitmap(Context context, String previewName, String themePackage) {
        Context theme = themeContext(context, themePackage);
        int id = themeResourceId(theme, previewName, "drawable");
        return id == 0 ? null : BitmapUtils.loadBitmap(theme, id);
    }

    /**
     * The picture of an installed theme that preview mode shows: its drawable previewName, by
     * default its thumbnail "themepreview"; null when it has neither. ThemeListAdapter's extra,
     * passed on as the last argument, changes nothing.
     */
    public static Bitmap loadPreview(Context context, String themePackage, String previewName, int extra) {
        // A null previewName falls back to the thumbnail name; extra is never read.
        return loadPreviewBitmap(context, previewName == null ? "themepreview" : previewName, themePackage);
    }

    public static void initImageLoader() {
        // Only calls LauncherApp.getImageLoader with the app context and drops what it returns.
        LauncherApp.getImageLoader(LauncherApp.appContext);
    }

    /**
     * Loads the image at url into the view in the background.
     */
    public static void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /**
     * Like displayImage, with the placeholder shown while the image loads.
     */
    public static void loadImage(ImageView view, String url, int placeholderResId) {
        // A new options object is built on every call; only the loading placeholder is set, and
        // everything else keeps the builder's defaults.
        ImageLoader.getInstance().displayImage(url, view,
                new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId).build());
    }

    /**
     * The theme package's context, or null when it is not installed.
     */
    private static Context themeContext(Context context, String pkg) {
        try {
            // Without CONTEXT_INCLUDE_CODE only the theme package's resources are reached, not its
            // classes.
            return context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int themeResourceId(Context theme, String name, String type) {
        // A null context (theme not installed) or a null name gives 0, the same as a missing
        // resource, so every caller needs only one zero check.
        return theme == null || name == null ? 0
                : theme.getResources().getIdentifier(name, type, theme.getPackageName());
    }
}
