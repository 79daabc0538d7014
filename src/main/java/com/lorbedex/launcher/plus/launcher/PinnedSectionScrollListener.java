/*
 * Acts as the list's own scroll listener. It forwards every event to the client listener stored on
 * the list, then decides which section header to pin at the top.
 */
package com.lorbedex.launcher.plus.launcher;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedSectionScrollListener implements android.widget.AbsListView.OnScrollListener {

    final PinnedSectionListView list;

    PinnedSectionScrollListener(PinnedSectionListView list) {
        this.list = list;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (list.scrollListener != null)
            list.scrollListener.onScrollStateChanged(view, scrollState);
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (list.scrollListener != null)
            list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ListAdapter adapter = list.getAdapter();
        // With no visible items getChildAt(0) would be null, so pinning is skipped.
        if (adapter != null && visibleItemCount != 0) {
            int viewType = adapter.getItemViewType(firstVisibleItem);
            if (PinnedSectionListView.isPinnedViewType(adapter, viewType)) {
                // A header sitting exactly at the top padding needs no overlay; once it moves off
                // that line, it is pinned.
                if (list.getChildAt(0).getTop() != list.getPaddingTop())
                    list.showPinnedView(firstVisibleItem, firstVisibleItem, visibleItemCount);
                else
                    list.clearPinnedView();
            } else {
                int section = list.findSectionPosition(firstVisibleItem);
                // A negative result means no section precedes the first row, so nothing is pinned.
                if (section >= 0)
                    list.showPinnedView(section, firstVisibleItem, visibleItemCount);
                else
                    list.clearPinnedView();
            }
        }
    }
}
