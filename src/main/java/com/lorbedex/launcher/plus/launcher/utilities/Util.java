package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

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
        String stored = PreferenceHelper.loadString(context, "ab_channel");
        for (AB_CHANNEL channel : AB_CHANNEL.values()) {
            if (channel.name().equals(stored)) {
                return channel;
            }
        }
        AB_CHANNEL picked = AB_CHANNEL.values()[new Random().nextInt(AB_CHANNEL.values().length)];
        PreferenceHelper.savePrefString(context, "ab_channel", picked.name());
        return picked;
    }

    /** Whether a package of that name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The bitmap as a PNG stream; null for no bitmap. */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
