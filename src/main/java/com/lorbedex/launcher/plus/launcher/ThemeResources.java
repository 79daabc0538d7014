/*
 * Resolves drawables, bitmaps, booleans and colours by name in themeContext's package. When the
 * name is missing or cannot be loaded, it falls back to this app's own resource ids.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lorbedex.launcher.common.BitmapUtils;

/**
 * Resources looked up by name in the applied theme package. A name the theme does not define falls
 * back to the default resource id, which belongs to this app. Until ThemeManager.apply sets a theme
 * package context, the theme is this app itself.
 */
public final class ThemeResources {
    /**
     * This app's context; the default resource ids are looked up in it.
     */
    private final Context context;

    /**
     * The context of the applied theme package, set by ThemeManager.apply.
     */
    public Context themeContext;

    public ThemeResources(Context context) {
        this.context = context;
        // Starts out as this app, so before a theme is applied, names are looked up in the app's
        // own package.
        this.themeContext = context;
    }

    /**
     * 0 when the theme has no resource of that name and type.
     */
    private int findId(String name, String type) {
        if (name == null || themeContext == null) {
            return 0;
        }
        // getIdentifier searches only themeContext's own package name.
        return themeContext.getResources().getIdentifier(name, type, themeContext.getPackageName());
    }

    /**
     * The theme's drawable of that name, else defRes, else (defRes 0) null.
     */
    public Drawable getDrawable(String name, int defRes) {
        int id = findId(name, "drawable");
        if (id != 0) {
            // A name that resolves but cannot be loaded falls through to the default, just like a
            // missing name.
            try {
                return themeContext.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
            }
        }
        return defRes == 0 ? null : context.getResources().getDrawable(defRes);
    }

    /**
     * The theme's drawable of that name as a new bitmap, else defRes, else (defRes 0) null.
     */
    public Bitmap getBitmap(String name, int defRes) {
        int id = findId(name, "drawable");
        if (id != 0) {
            try {
                Bitmap bitmap = BitmapUtils.loadBitmap(themeContext, id);
                // A null bitmap from the theme also falls back to the default.
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Resources.NotFoundException e) {
            }
        }
        return defRes == 0 ? null : BitmapUtils.loadBitmap(context, defRes);
    }

    /**
     * The theme's boolean of that name; false when it defines none.
     */
    public boolean getBoolean(String name) {
        int id = findId(name, "bool");
        // With id 0 the lookup is skipped and false is returned.
        return id != 0 && themeContext.getResources().getBoolean(id);
    }

    /**
     * The theme's colour of that name, else the colour defRes.
     */
    public int getColor(String name, int defRes) {
        int id = findId(name, "color");
        if (id != 0) {
            return themeContext.getResources().getColor(id);
        }
        // The default colour is always read from this app, never from the theme.
        return context.getResources().getColor(defRes);
    }
}
