/*
 * Pages through the theme's preview URLs, making one PreviewFragment for each entry. The URL array
 * is read once in the constructor and also sets the page count, so later changes to the theme are
 * not picked up.
 */
package com.lorbedex.launcher.themestore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.fragments.PreviewFragment;

public final class ThemePreviewUrlPagerAdapter
        extends FragmentPagerAdapter {

    private String[] previewUrls;

    /**
     * @param fm FragmentManager
     * @param theme Theme
     */
    public ThemePreviewUrlPagerAdapter(final FragmentManager fm, final Theme theme) {
        super(fm);
        previewUrls = theme.getThemePreviews();
    }

    @Override
    public Fragment getItem(final int position) {
        // Positions run from 0 to getCount() - 1, so each position maps to one URL.
        return PreviewFragment.newInstance(previewUrls[position]);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return null;
    }

    @Override
    public int getCount() {
        return previewUrls.length;
    }

}
