// Stand-in for the DU ad SDK, which can't be had here: a(context, config) keeps the config text
// and no ad is ever loaded.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    private static String config;

    public static void a(Context context, String jsonConfig) {
        config = jsonConfig;
    }
}
