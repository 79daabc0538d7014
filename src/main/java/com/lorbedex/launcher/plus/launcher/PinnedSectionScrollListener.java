package com.lorbedex.launcher.plus.launcher;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedSectionScrollListener implements android.widget.AbsListView.OnScrollListener {

    final PinnedSectionListView list;

    PinnedSectionScrollListener(PinnedSectionListView pinnedsectionlistview) {
        list = pinnedsectionlistview;
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        // Forwards both callbacks to the client's own scroll listener first, when one is set.
        if (list.scrollListener != null)
            list.scrollListener.onScrollStateChanged(abslistview, i);
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        if (list.scrollListener != null)
            list.scrollListener.onScroll(abslistview, i, j, k);
        ListAdapter listadapter = list.getAdapter();
        // With no adapter or no visible rows there is nothing to pin, and getChildAt(0) is
        // non-null only because visibleItemCount is nonzero.
        if (listadapter != null && j != 0) {
            int l = listadapter.getItemViewType(i);
            if (PinnedSectionListView.isPinnedViewType(listadapter, l)) {
                // The first visible row is itself a section header. It is pinned while partly
                // scrolled off, and the pin is cleared when it sits flush with the top padding.
                if (list.getChildAt(0).getTop() != list.getPaddingTop())
                    list.showPinnedView(i, i, j);
                else
                    list.clearPinnedView();
            } else {
                int i1 = list.findSectionPosition(i);
                // A negative result means no section precedes this row, so the pin is cleared.
                if (i1 >= 0)
                    list.showPinnedView(i1, i, j);
                else
                    list.clearPinnedView();
            }
        }
    }
}
