/*
 * Supplies the five intro pages to a ViewPager by building a new fragment for a position when
 * asked. The FragmentPagerAdapter base class keeps and reuses the fragments it gets, so each
 * page's fragment is normally built once per pager.
 */
package com.lorbedex.launcher.launcher.intro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.lorbedex.launcher.launcher.intro.fragment.AdvertiseIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.EffectsIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.FirstIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.GestureIntroFragment;
import com.lorbedex.launcher.launcher.intro.fragment.LastIntroFragment;

public final class IntroPagerAdapter extends FragmentPagerAdapter {
    private View headerView = null;

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Maps positions 0 to 4 to the first, advertising, effects, last and gesture pages, in that
     * order. Any other position returns null; the count of 5 keeps the pager from asking for one.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = FirstIntroFragment.newInstance();
        } else if (position == 1){
            fragment = AdvertiseIntroFragment.newInstance();
        } else if (position == 2){
            fragment = EffectsIntroFragment.newInstance();
        } else if (position == 3){
            fragment = LastIntroFragment.newInstance();
        } else if (position == 4){
            fragment = GestureIntroFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
