/*
 * Declares what a list row needs from an entry: a drawable icon from resources and a title.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Something shown in a list as an icon with a title.
 */
public interface IconProvider {
    Drawable getIcon(Resources resources);

    String getTitle();
}
