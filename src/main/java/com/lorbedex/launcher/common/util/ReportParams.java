package com.lorbedex.launcher.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * What every event report carries: the channel and the installed version. Callers add their own
 * keys to the map they get.
 */
public final class ReportParams {

    public static Map<String, String> getBaseParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key_channel", AnalyticsConfig.getChannel(context));
        try {
            params.put("key_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("key_version", "");
        }
        return params;
    }
}
