/*
 * Runnable that loads a theme's preview bitmap through ThemeUtils, using the adapter's context and
 * extra value along with the theme's package name and preview mode, and sets the bitmap on the
 * holder's icon. ThemeListAdapter posts it to a Handler, so the load runs after getView has
 * returned.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;

import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;

final class ThemeBitmapLoader implements Runnable {
    final ThemeListAdapter adapter;
    final Theme theme;
    final ThemeListAdapter.ViewHolder holder;
    

    ThemeBitmapLoader(ThemeListAdapter adapter, Theme theme, ThemeListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.theme = theme;
        this.holder = holder;
    }

    public final void run() {
        Bitmap bitmap = ThemeUtils.loadPreview(adapter.context, theme.getThemePkgName(), theme.getPreviewModePre(), adapter.extra);
        holder.icon.setImageBitmap(bitmap);
    }
}
