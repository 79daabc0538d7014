/*
 * Holds the immutable data for one all-apps row. AppsListItemView reads apps[0] to apps[2], so
 * apps needs three slots, and drawable is ignored unless type is 1.
 */
package com.lorbedex.launcher.plus.launcher.allapps.model;

import android.graphics.drawable.BitmapDrawable;

/**
 * One row of the all-apps list: up to three apps of a section (null past the last), and for the
 * section's first row (type 1) its letter icon.
 */
public class SectionItem {
    public final int type;
    public final String section;
    public final BitmapDrawable drawable;
    public final AppItem[] apps;

    public SectionItem(int type, String section, BitmapDrawable drawable, AppItem[] apps) {
        this.type = type;
        this.section = section;
        this.drawable = drawable;
        this.apps = apps;
    }
}
