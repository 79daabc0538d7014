/*
 * Base for custom home-screen items such as CleanMemoryItem, RecommendCustomItem, WeatherItem and
 * ShortcutItem, which are built through a name-based factory. An item starts unbound; setup gives
 * it a context, package title, database and subtitle. addToHome then inserts the item into its own
 * home or, failing that, into the application's current home. Drawing goes through an IconBinder
 * kept in pendingAnimation: onUpdate builds and binds it to a cache slot and remembers that slot
 * as anchor, and drawScaled rebuilds it lazily from anchor when none exists.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class LauncherItem extends AppItem {
    public static boolean enabled = false;
    public Context appContext;
    /**
     * The sole identity used by equals, both against other items and against Long values.
     */
    public long itemId;
    public AppDatabase callback;
    /**
     * Checked first by addToHome before it falls back to the application's home.
     */
    public Home home;
    public String subtitle;
    public String title2;

    /**
     * A type test that also returns false for null.
     */
    public static final boolean isItem(final Object item) {
        return item instanceof LauncherItem;
    }

    /**
     * itemId stays -1 until one is assigned. The strings start empty rather than null, so
     * getPackageName never returns null before setup.
     */
    public LauncherItem() {
        this.itemId = -1L;
        this.title2 = "";
        this.home = null;
        this.callback = null;
        this.subtitle = "";
        this.appContext = null;
    }

    /**
     * Maps a type name to a new custom item. "recommendAlone" builds the same item as "recommend",
     * and any unknown name returns null. No name (an installed shortcut's intent) gives a shortcut.
     */
    public static LauncherItem create(final String s) {
        if (s == null) {
            return new com.lorbedex.launcher.plus.launcher.customitem.ShortcutItem();
        }
        String s2;
        if ("recommendAlone".equals(s)) {
            s2 = "recommend";
        } else {
            s2 = s;
        }
        LauncherItem item;
        // Only CleanMemoryItem and WeatherItem get dragging set; RecommendCustomItem keeps its
        // inherited value.
        if (s2.equals("cleanMemory")) {
            item = new com.lorbedex.launcher.plus.launcher.customitem.CleanMemoryItem();
            item.dragging = true;
        } else if (s2.equals("recommend")) {
            item = new com.lorbedex.launcher.plus.launcher.customitem.RecommendCustomItem();
        } else if (s2.equals("weather")) {
            item = new com.lorbedex.launcher.plus.launcher.customitem.WeatherItem();
            item.dragging = true;
        } else {
            item = null;
        }
        return item;
    }

    public abstract void placeOnHome(final Home home, final int index, final boolean fromDock);

    /** For an item whose bitmap is the bare icon: drawn at the icon's place in the cell, with the title below. */
    protected final void drawBareIcon(CellBounds bounds, IconDrawableProvider iconProvider, Canvas canvas, int x, int y, Paint paint, Paint titlePaint, int state, boolean drawTitle) {
        super.drawIcon(bounds, iconProvider, canvas, x + bounds.iconOffsetX + AppItem.drawOffset, y + bounds.iconOffsetY, paint, titlePaint, state, drawTitle);
        if (drawTitle && titlePaint != null) {
            drawTitleCentered(bounds, titlePaint, canvas, x, y, paint);
        }
    }

    /** The item left the home screen: what it holds goes. */
    public void release() {
        recycleBitmaps();
    }

    /**
     * A null title2 passed here makes getPackageName return null, which undoes the constructor's
     * empty default.
     */
    public void setup(final Context appContext, final String title2, final AppDatabase callback, final String subtitle, final boolean flag) {
        this.appContext = appContext;
        this.title2 = title2;
        this.callback = callback;
        this.subtitle = subtitle;
    }

    /**
     * If there is no home and no context, the item is not added and nothing signals it. The
     * fallback casts the application context to LauncherApp, so any other Application type throws
     * ClassCastException.
     */
    public final void addToHome() {
        if (this.home != null) {
            this.home.addItem(this);
        } else {
            if (this.appContext != null) {
                final com.lorbedex.launcher.plus.launcher.Home home = ((LauncherApp)this.appContext.getApplicationContext()).getHome();
                if (home != null) {
                    home.addItem(this);
                }
            }
        }
    }

    /**
     * Always empty, so only title2, returned by getPackageName, tells custom items apart by
     * package and class.
     */
    @Override
    public final String getClassName() {
        return "";
    }

    @Override
    public final String getPackageName() {
        return this.title2;
    }


    /**
     * A Long compares with itemId. Another LauncherItem compares on itemId alone, so two
     * unassigned items (both -1) are equal. Anything else falls to AppItem's equals. Example: an
     * item with id 42 equals Long.valueOf(42L).
     */
    @Override
    public boolean equals(final Object o) {
        boolean equal = true;
        if (!(o instanceof Long)){
            if (o instanceof LauncherItem){
                final LauncherItem launcherItem = (LauncherItem)o;
                if (this.itemId != launcherItem.itemId) {
                    equal = false;
                }
            }else{
                equal = super.equals(o);
            }
        } else {
            final long itemId = this.itemId;
            final long longValue = (Long)o;
            if (itemId != longValue){
                equal = false;
            }
        }
        return equal;
    }


    /**
     * Replaces any previous binder with a fresh one bound to the slot, and keeps the slot as
     * anchor so drawScaled can rebuild the binder later.
     */
    @Override
    public final void onUpdate(final com.lorbedex.launcher.plus.launcher.CellBounds cellBounds, final IconCacheSlot slot) {
        this.pendingAnimation = new IconBinder(cellBounds, this);
        ((IconBinder)this.pendingAnimation).bind(slot, false);
        this.anchor = slot;
    }

    /**
     * Scales the bound bitmap from its top-left corner at (x, y), truncating the size toward zero.
     * For example, a 96x96 bitmap at scale 0.5 fills the rect from (x, y) to (x+48, y+48).
     */
    @Override
    public final void drawScaled(final com.lorbedex.launcher.plus.launcher.CellBounds cellBounds, final Canvas canvas, final int x, final int y, final Paint paint, final float scale) {
        // Builds the binder lazily when drawing happens before onUpdate, using whatever anchor
        // holds at that point.
        if (this.pendingAnimation == null) {
            this.pendingAnimation = new IconBinder(cellBounds, this);
            ((IconBinder)this.pendingAnimation).bind(this.anchor, false);
        }
        final Bitmap bitmap = ((IconBinder)this.pendingAnimation).bitmap;
        // If the binder produced no bitmap, nothing is drawn.
        if (bitmap != null) {
            final int width = (int)(bitmap.getWidth() * scale);
            final int height = (int)(bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(x, y, width + x, height + y), paint);
        }
    }

}
