/*
 * Static helpers with no shared state of their own: a persisted A/B assignment stored through
 * PreferenceHelper, package and default-launcher checks through PackageManager, opening a store
 * page, bitmap-to-stream conversion, a blocking HTTP fetch, a calendar-day difference and pruning
 * of the cache folder. getHttpData does network I/O, and Android forbids that on the main thread.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateUtils;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.TimeZone;

/**
 * Launcher-wide helpers.
 */
public final class Util {

    /** The half of an A/B test this installation belongs to. */
    public enum AB_CHANNEL {
        A_CHANNEL("A"), B_CHANNEL("B");

        private final String content;

        AB_CHANNEL(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }
    }

    /** Picks a half at random on the first call and keeps it for every later one. */
    public static AB_CHANNEL getAbChannel(Context context) {
        // The choice is stored by enum name, so a missing or unknown stored value leads to a fresh
        // draw below.
        String stored = PreferenceHelper.loadString(context, "ab_channel");
        for (AB_CHANNEL channel : AB_CHANNEL.values()) {
            if (channel.name().equals(stored)) {
                return channel;
            }
        }
        // Each half has an even chance: nextInt(2) gives 0 or 1.
        AB_CHANNEL picked = AB_CHANNEL.values()[new Random().nextInt(AB_CHANNEL.values().length)];
        PreferenceHelper.savePrefString(context, "ab_channel", picked.name());
        return picked;
    }

    /** Whether a package of that name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for nothing extra, so this only tests existence; NameNotFoundException
            // means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the Play Store app; params, when given, are added to its address. */
    public static void openInMarket(Context context, String packageName, String params) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + (params == null ? "" : params)));
        intent.setPackage("com.android.vending");
        // Needed when context is not an Activity, because starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The bitmap as a PNG stream; null for no bitmap. */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Whether this app's Home is what the HOME intent opens. */
    public static boolean isDefaultLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // With no default set, the resolver returns the system chooser, whose package differs, so
        // the result is false.
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The body of the page at url; "getHttpData error" when the server answers with another status
     * than 200. Throws when the server can't be reached.
     */
    public static String getHttpData(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request; any status other than 200 returns the marker
            // string instead of a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "getHttpData error";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 and trimmed of leading and trailing whitespace.
            return out.toString("UTF-8").trim();
        } finally {
            // Runs on every path, including the marker return and a thrown IOException.
            connection.disconnect();
        }
    }

    /** How many calendar days (in this time zone) the day of `to` comes after the day of `from`. */
    public static long dayDifference(long to, long from) {
        TimeZone zone = TimeZone.getDefault();
        // Each time is shifted into local time before being cut into whole days, so 23:30 and
        // 00:30 on the next local day differ by 1 although they are an hour apart.
        return (to + zone.getOffset(to)) / DateUtils.DAY_IN_MILLIS - (from + zone.getOffset(from)) / DateUtils.DAY_IN_MILLIS;
    }

    /** Deletes what has lain unused in the cache folder for a week. */
    public static void cleanUp(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // listFiles returns null when the folder cannot be listed.
        if (files == null) {
            return;
        }
        long before = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
        for (File file : files) {
            // Only plain files last modified more than seven days ago are deleted; folders stay.
            if (file.isFile() && file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
