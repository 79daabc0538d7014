package com.lorbedex.launcher.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The network state and sizes as the update dialog shows them.
 */
public final class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /** A size in bytes, as text, in K or M with one decimal: "5242880" gives "5.0M"; other text stays as it is. */
    public static String formatSize(String bytes) {
        try {
            long size = Long.parseLong(bytes);
            if (size < 1024 * 1024) {
                return String.format(Locale.US, "%.1fK", size / 1024f);
            }
            return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
        } catch (NumberFormatException e) {
            return bytes;
        }
    }
}
