/*
 * Keeps the dot indicator and the fragment's currentPage in step with the pager, so auto-scroll
 * continues from the page the user swiped to.
 */
package com.lorbedex.launcher.recommend.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final RecommendFragment fragment;

    PageChangeListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        fragment.dotsView.setSelectedDot(position);
        fragment.currentPage = position;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
