/*
 * Pages through the bundled preview images of a theme. The names are read once from the theme in
 * the constructor. Each page is a DelayedPreviewFragment built from the theme's package name and
 * the preview name at that position.
 */
package com.lorbedex.launcher.themestore.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.fragments.DelayedPreviewFragment;

public final class ThemePreviewPagerAdapter
        extends FragmentPagerAdapter {

    private Theme theme;

    private String[] previewNames;

    /**
     * @param fm FragmentManager
     * @param t Theme
     */
    public ThemePreviewPagerAdapter(final FragmentManager fm, final Theme t) {
        super(fm);
        theme = t;
        // This array sets the page count, and each position indexes into it.
        previewNames = theme.getThemePreviewsNames();
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment f = DelayedPreviewFragment.newInstance(theme.getThemePkgName(), previewNames[position]);
        // Assigns a new, empty Bundle as the fragment's arguments after newInstance has built it.
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return null;
    }

    @Override
    public int getCount() {
        return previewNames.length;
    }

}
