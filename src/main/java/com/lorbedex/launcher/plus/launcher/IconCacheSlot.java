/*
 * Holds the cell metrics, the source of title paints and two cell-sized buffers for rendering
 * icons; both buffers have no bitmap until recreate is called on them.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;

/**
 * Where icons are rendered into cell images: the metrics and title paints to render with, the
 * offscreen buffer that IconCreator draws each new cell image into, and the buffer holding the
 * last cell image bound to it (the drag icon).
 */
public final class IconCacheSlot {
    public final CellBounds bounds;
    public final IconDrawableProvider provider;
    public final Buffer offscreen;
    public final Buffer icon;

    public IconCacheSlot(CellBounds bounds, IconDrawableProvider provider) {
        this.bounds = bounds;
        this.provider = provider;
        this.offscreen = new Buffer(bounds.cellWidth, bounds.cellHeight);
        this.icon = new Buffer(bounds.cellWidth, bounds.cellHeight);
    }

    /** A cell-sized bitmap that is made on demand. */
    public static final class Buffer {
        final int width;
        final int height;
        /**
         * Null until recreate; each recreate replaces it with a new blank bitmap of width by
         * height.
         */
        Bitmap bitmap;

        Buffer(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public void recreate() {
            this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        }
    }
}
