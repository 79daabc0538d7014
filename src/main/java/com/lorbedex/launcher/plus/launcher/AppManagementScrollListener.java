/*
 * Forwards list scroll state to ActivityAppManagement, calling its onScrollIdle only when
 * scrolling comes to rest; per-item scroll positions are ignored.
 */
package com.lorbedex.launcher.plus.launcher;

import android.widget.AbsListView;

/**
 * Scroll change listener
 */
final class AppManagementScrollListener implements AbsListView.OnScrollListener {

    /**
     * The {@link ActivityAppManagement}
     */
    final ActivityAppManagement management;

    /**
     * {@link AppManagementScrollListener} construct
     *
     * @param management
     */
    AppManagementScrollListener(ActivityAppManagement management) {
        this.management = management;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch and fling states are dropped, so the idle callback fires once when a scroll
        // settles rather than on every frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            management.onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
    }

}
