/*
 * Scroll listener installed on AllAppsSectionListView. It first forwards each event to the list's
 * own onScrollListener, then decides whether to show, move or hide the pinned section header based
 * on the first visible row.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class SectionScrollListener implements AbsListView.OnScrollListener {

    final AllAppsSectionListView list;

    SectionScrollListener(final AllAppsSectionListView list) {
        this.list = list;
    }

    @Override public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (list.onScrollListener != null) {
            list.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override public final void onScroll(final AbsListView view, final int firstVisibleItem,
                                         final int visibleItemCount, final int totalItemCount) {
        if (list.onScrollListener != null) {
            list.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        final ListAdapter adapter = list.getAdapter();
        // With no visible rows there is no child to measure, so getChildAt(0) below is reached
        // only when a row exists.
        if (adapter == null || visibleItemCount == 0) {
            return ;
        }
        final int itemType = adapter.getItemViewType(firstVisibleItem);

        if (AllAppsSectionListView.isHeaderType(adapter, itemType)) {
            // A header sitting exactly at the top padding needs no overlay copy, while one partly
            // scrolled away is pinned in its place.
            if (list.getChildAt(0).getTop() != list.getPaddingTop()) {
                list.updatePinnedHeader(firstVisibleItem, firstVisibleItem, visibleItemCount);
            } else {
                list.hidePinnedHeader();
            }
        } else {
            final int section = list.findHeaderPosition(firstVisibleItem);
            // A negative result means no header comes before the first visible row.
            if (section < 0) {
                list.hidePinnedHeader();
            } else {
                list.updatePinnedHeader(section, firstVisibleItem, visibleItemCount);
            }
        }
    }
}
