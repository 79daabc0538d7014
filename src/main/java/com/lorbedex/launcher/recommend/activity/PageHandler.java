/*
 * Smooth-scrolls the pager to currentPage on the handler's thread; AutoScrollTask posts here from
 * its scheduler thread, and message contents are ignored.
 */
package com.lorbedex.launcher.recommend.activity;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
    final RecommendFragment fragment;

    PageHandler(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        fragment.viewPager.setCurrentItem(fragment.currentPage, true);
    }
}
