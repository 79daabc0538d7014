/*
 * Renders an item's icon into a new cell-sized ARGB bitmap, keeps it in bitmap and, when a slot is
 * given, in the slot's icon buffer, then asks the host view to redraw; an icon of exactly cell
 * size is copied whole, any other is scaled into the icon rectangle of the bounds.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Binds an item's icon to a cell image: bind renders the item's icon (and, when asked, its
 * title) into a cell-sized bitmap and leaves it in the slot's icon buffer.
 */
public class IconBinder extends IconState {
    final CellBounds bounds;
    final AppItem item;
    public Bitmap bitmap;

    public IconBinder(CellBounds bounds, AppItem item) {
        this.bounds = bounds;
        this.item = item;
    }

    /**
     * Same as bind(slot, true), so a scaled icon gets its title.
     */
    public void bind(IconCacheSlot slot) {
        bind(slot, true);
    }

    public void bind(IconCacheSlot slot, boolean withTitle) {
        Bitmap icon = this.item.iconBitmap;
        // A missing or recycled icon leaves bitmap, the slot and the host untouched.
        if (icon == null || icon.isRecycled()) {
            return;
        }
        Bitmap cell = Bitmap.createBitmap(this.bounds.cellWidth, this.bounds.cellHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cell);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (icon.getWidth() == this.bounds.cellWidth && icon.getHeight() == this.bounds.cellHeight) {
            // An app's icon is already a cell image with its title.
            canvas.drawBitmap(icon, 0, 0, paint);
        } else {
            int left = this.bounds.iconOffsetX;
            int top = this.bounds.iconOffsetY;
            // With offsets 12 and 8 and an icon size of 96 by 96, the rectangle runs from 12,8 to
            // 108,104, and the source bitmap is stretched to fit it whatever its own size.
            canvas.drawBitmap(icon, null, new Rect(left, top, left + this.bounds.iconWidth, top + this.bounds.iconHeight), paint);
            if (withTitle && slot != null) {
                this.item.drawTitleCentered(this.bounds, slot.provider.getTitlePaint(), canvas, left, top, null);
            }
        }
        this.bitmap = cell;
        if (slot != null) {
            slot.icon.bitmap = cell;
        }
        invalidateHost();
    }
}
