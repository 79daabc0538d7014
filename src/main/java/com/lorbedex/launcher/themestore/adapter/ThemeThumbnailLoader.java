/*
 * Loads the thumbnail of one theme for a ThemeListAdapter cell when it is run. ThemeListAdapter
 * posts it to a Handler during getView. When run, it loads the bitmap by thumbnail name from the
 * theme's package, stores it in the adapter's loadedBitmap field and sets it on the holder's
 * thumbnail view.
 */
package com.lorbedex.launcher.themestore.adapter;

import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;

final class ThemeThumbnailLoader implements Runnable {
    final ThemeListAdapter adapter;
    final Theme theme;
    final ThemeListAdapter.ViewHolder holder;

    ThemeThumbnailLoader(ThemeListAdapter adapter, Theme theme, ThemeListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.theme = theme;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Uses the adapter's package-visible context and overwrites the loadedBitmap field that
        // all loaders share.
        adapter.loadedBitmap = ThemeUtils.loadPreviewBitmap(adapter.context, theme.getThumbnailName(), theme.getThemePkgName());
        holder.thumbnail.setImageBitmap(adapter.loadedBitmap);
    }
}
