/*
 * Plain icon-and-title holder that satisfies IconProvider by returning its public fields, ignoring
 * the resources argument; tag holds any caller data.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class IconItem implements IconProvider
{
    public Drawable icon;
    public String title;

    @Override
    public final Drawable getIcon(final Resources resources) {
        return this.icon;
    }
    public Object tag;
    @Override
    public final String getTitle() {
        return this.title;
    }
}
