/*
 * Keeps a folder's member items in a Vector and renders them into one bitmap the size of a cell.
 * Members arrive through setPendingItem, which also records the item still being dropped, so
 * getLayoutIndex can find its preview slot. applyProfile and updatePreview then redraw the bitmap.
 * removeApps takes members out by package and activity and recycles their bitmaps. Identity
 * equality and hashing keep two folders with the same name and children distinct in collections.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

/**
 * A folder on the home screen: its apps, and a cell image that shows the folder's back with a
 * small preview of the first nine apps and the folder's title.
 */
public class FolderItem extends AppItem {
    /**
     * -1 means no id has been assigned.
     */
    public long id = -1;
    /**
     * Vector methods lock on the vector itself, and the blocks below lock the same object, so a
     * copy or scan made under synchronized sees a consistent list.
     */
    public final Vector<AppItem> children = new Vector<AppItem>();
    /** True until the new folder has been saved. */
    public boolean isNew;
    /** Set while an emptied folder must not be removed yet. */
    public boolean removalLocked;
    /** The item that joined the folder last, while its drop finishes. */
    AppItem pendingItem;
    IconDrawableProvider provider;
    /** The folder's full name; title may hold a shortened copy for drawing. */
    public String name;

    public FolderItem(IconDrawableProvider provider, String name) {
        this.provider = provider;
        this.name = name;
        this.title = name;
    }

    public int getItemCount() {
        return this.children.size();
    }

    /** An item joining the folder: it is one of the folder's apps from now on. */
    public void setPendingItem(AppItem item) {
        this.pendingItem = item;
        // Duplicates are refused, so setting the same item twice keeps one copy. A null only
        // clears the pending item.
        if (item != null && !this.children.contains(item)) {
            this.children.add(item);
        }
    }

    /** Where the pending item shows in the preview (its place among the folder's apps). */
    public int getLayoutIndex(CellBounds bounds) {
        // indexOf gives -1 when the pending item is null or absent, and max turns that into slot
        // 0.
        return Math.max(0, this.children.indexOf(this.pendingItem));
    }

    /** Rebuilds the preview with the pending item in it. */
    public void applyProfile(CellBounds bounds) {
        updatePreview(bounds);
    }

    /** Draws the cell image: folder back, up to nine app previews in a 3x3 grid, title. */
    public void updatePreview(CellBounds bounds) {
        // A new bitmap is made on every call and replaces iconBitmap rather than reusing it.
        Bitmap cell = Bitmap.createBitmap(bounds.cellWidth, bounds.cellHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cell);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int left = bounds.iconOffsetX;
        int top = bounds.iconOffsetY;
        Bitmap back = this.provider.getFolderBackBitmap();
        if (back != null) {
            canvas.drawBitmap(back, null, new Rect(left, top, left + bounds.iconWidth, top + bounds.iconHeight), paint);
        }
        Vector<AppItem> shown = new Vector<AppItem>();
        // Takes a snapshot under the lock, so the draw loop below neither holds the lock nor sees
        // concurrent changes.
        synchronized (this.children) {
            shown.addAll(this.children);
        }
        // With iconWidth 168, gap is 10 and mini is (168 - 40) / 3 = 42. Three minis and four gaps
        // fill 166 of the 168 px.
        int gap = Math.max(1, bounds.iconWidth / 16);
        int mini = (bounds.iconWidth - gap * 4) / 3;
        // Only the first nine members are drawn. A member whose bitmap is null or recycled leaves
        // its slot empty rather than shifting later ones.
        for (int i = 0; i < shown.size() && i < 9; i++) {
            Bitmap icon = shown.get(i).iconBitmap;
            if (icon == null || icon.isRecycled()) {
                continue;
            }
            // An app's cell image holds its title too: only its icon part is shown.
            Rect src = icon.getWidth() == bounds.cellWidth && icon.getHeight() == bounds.cellHeight ? CellBounds.iconRect : null;
            // i % 3 is the column and i / 3 the row, so i 4 sits at column 1, row 1.
            int x = left + gap + (i % 3) * (mini + gap);
            int y = top + gap + (i / 3) * (mini + gap);
            canvas.drawBitmap(icon, src, new Rect(x, y, x + mini, y + mini), paint);
        }
        // The title is drawn after the previews, so it lies on top of them.
        drawTitleCentered(bounds, this.provider.getTitlePaint(), canvas, left, top, null);
        this.iconBitmap = cell;
    }

    /**
     * Takes the apps of a package (of one activity when className is not "") out of the folder;
     * true when one was taken out.
     */
    public boolean removeApps(String packageName, String className) {
        boolean removed = false;
        synchronized (this.children) {
            // Iterates over a copy, so removing from children inside the loop cannot disturb the
            // iteration. packageName and className must not be null.
            for (AppItem child : new Vector<AppItem>(this.children)) {
                if (packageName.equals(child.getPackageName()) && (className.equals("") || className.equals(child.getClassName()))) {
                    this.children.remove(child);
                    child.recycleBitmaps();
                    removed = true;
                }
            }
        }
        return removed;
    }

    @Override
    public String getPackageName() {
        // Both names are empty, so a match on a real package or class name never picks a folder.
        return "";
    }

    @Override
    public String getClassName() {
        return "";
    }

    @Override
    public String loadLabel() {
        return this.name == null ? "" : this.name;
    }

    @Override
    public int hashCode() {
        // Paired with equals below: two folders are equal only when they are the same object.
        return System.identityHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public String toString() {
        return "folder " + this.id + " " + this.title;
    }
}
