/*
 * Runnable that saves the static ThemeLoader.hotCache text to the local cache under the hot key.
 * loadHotThemes starts it on its own thread after a 200 response.
 */
package com.lorbedex.launcher.themestore.bean;

import android.content.Context;

import com.lorbedex.launcher.themestore.utils.ThemeUtils;

/* package */final class HotRefresher implements Runnable {
    final Context context;

    /* package */HotRefresher(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ThemeUtils.saveCache(context, ThemeLoader.hotCache, "hot_themeslist_");
    }
}
