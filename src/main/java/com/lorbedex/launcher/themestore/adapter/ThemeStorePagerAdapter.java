/*
 * Supplies the store's three tabs to a pager. getCount and getPageTitle both come from
 * tabTitleIds. getItem picks the fragment for the same position by explicit checks, so the order
 * of the array and the order of the branches must stay aligned.
 */
package com.lorbedex.launcher.themestore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.fragments.FeaturedFragment;
import com.lorbedex.launcher.themestore.fragments.HotFragment;
import com.lorbedex.launcher.themestore.fragments.LocalFragment;

/**
 * The PagerAdapter of the Tabs of the store
 *
 *
 */
public final class ThemeStorePagerAdapter
        extends FragmentPagerAdapter {
    /**
     * The title order here must match the fragments in getItem: featured, hot, then local.
     */
    private static final int[] tabTitleIds = new int[]{R.string.featured, R.string.hot, R.string.local};
    private Context context;

    /**
     * @param context Context
     * @param fragmentManager FragmentManager
     */
    public ThemeStorePagerAdapter(final Context context, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(final int position) {

        Fragment itemFragment = null;

        // A new fragment is created for each call. Any position other than 0, 1 or 2 returns null,
        // but getCount limits the pager to those three.
        if (position == 0) {
            itemFragment = new FeaturedFragment();
        } else if (position == 1) {
            itemFragment = new HotFragment();
        } else if (position == 2) {
            itemFragment = new LocalFragment();
        }

        return itemFragment;
    }

    @Override
    public CharSequence getPageTitle(final int position) {

        return context.getString(tabTitleIds[position]);
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }

}
