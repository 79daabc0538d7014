/*
 * A fixed strip holding one SpringBoardPage built with the dock's column count, which stores the
 * icons and does the layout, jiggle and drawing. Most methods pass straight through to that page,
 * and getIconLocation adds the dock's own offset. While locating is set, each invalidateIcons call
 * jiggles the plain apps whose last animation is an IconBinder. stopLocating clears the page's
 * single jiggling item and stops all jiggle.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The dock at the bottom of the home screen: one row of icons that stays while the pages scroll.
 * Its row is a SpringBoardPage, dock page 1.
 */
@SuppressLint("ViewConstructor")
public class DockBar extends FrameLayout {
    final Home home;
    final SpringBoardPage page;
    /** The metrics the dock's icons are bound with. */
    public final CellBounds bounds;
    /** The dock's folder that is open, if one is. */
    public boolean folderOpened;
    public FolderItem openedFolder;
    /** Set while search shows where an app is: the dock's app given an IconBinder jiggles until stopLocating. */
    public boolean locating;

    public DockBar(Context context, Home.HomeItemSink sink) {
        super(context);
        this.home = sink.home;
        this.bounds = this.home.deviceProfile;
        // Translucent white, with alpha 0x60 out of 0xff.
        setBackgroundColor(Color.argb(0x60, 0xff, 0xff, 0xff));
        this.page = new SpringBoardPage(context, sink, this.bounds.dockColumns, 0, true);
        addView(this.page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public List<AppItem> getItems() {
        return this.page.icons;
    }

    /** Where the icon of cell index is drawn, in the content view (the dock's own place added). */
    public Point getIconLocation(int index) {
        Point location = this.page.getIconLocation(index);
        // The page's point is relative to the dock. Adding getLeft and getTop moves it into the
        // dock's parent, which is only meaningful after layout.
        location.x += getLeft();
        location.y += getTop();
        return location;
    }

    public int indexOf(AppItem item) {
        return this.page.indexOf(item);
    }

    public boolean removeIcon(AppItem item) {
        return this.page.removeIcon(item);
    }

    /** Lays the dock's icons out again after one was added or removed. */
    public void relayout() {
        this.page.removeNull();
    }

    public void invalidateIcons() {
        if (this.locating) {
            for (AppItem item : this.page.icons) {
                // Null slots and folders are skipped. Only plain apps carrying an IconBinder
                // jiggle.
                if (item != null && !(item instanceof FolderItem) && item.lastAnimation instanceof IconBinder) {
                    this.page.jiggle(item);
                }
            }
        }
        // The page is marked for redraw whether or not locating is on.
        this.page.dirty();
    }

    public void stopLocating() {
        this.locating = false;
        if (this.page.jiggleOnly != null) {
            // Drops the jiggling item's IconBinder, so it is no longer singled out as the located
            // app.
            this.page.jiggleOnly.lastAnimation = null;
        }
        this.page.unjiggle();
    }
}
