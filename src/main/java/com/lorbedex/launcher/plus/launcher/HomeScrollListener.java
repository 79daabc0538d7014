/*
 * Tells Home's search layout when the user starts dragging a list; all other scroll states and
 * position updates are ignored.
 */
package com.lorbedex.launcher.plus.launcher;

import android.widget.AbsListView;

/**
 * Scroll behavior listener.
 */
final class HomeScrollListener implements AbsListView.OnScrollListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link HomeScrollListener} construct
     *
     * @param home
     */
    HomeScrollListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_TOUCH_SCROLL, a finger drag, reaches onTouchScroll; flings and idle
        // transitions do not.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            home.searchLayout.onTouchScroll();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

}
