/*
 * Caches bitmaps under string keys up to maxKb kilobytes in total. sizeOf rounds each bitmap down
 * to whole kilobytes, so a 96 by 96 ARGB_8888 bitmap of 36864 bytes counts as 36.
 */
package com.lorbedex.launcher.plus.launcher.allapps.adapter;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The section letter icons, by letter; its size is counted in kilobytes.
 */
final class IconLruCache extends LruCache<String, Bitmap> {

    final AppsAdapter adapter;

    IconLruCache(AppsAdapter adapter, int maxKb) {
        super(maxKb);
        this.adapter = adapter;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
