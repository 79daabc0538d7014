package com.lorbedex.launcher.plus.launcher;

import android.database.DataSetObserver;

final class PinnedSectionDataObserver extends DataSetObserver {

    final PinnedSectionListView list;

    PinnedSectionDataObserver(PinnedSectionListView pinnedsectionlistview) {
        list = pinnedsectionlistview;
    }

    /**
     * Rebuilds the pinned header whenever adapter data changes or is invalidated, so it does not
     * show stale content.
     */
    public final void onChanged() {
        list.recreatePinnedView();
    }

    public final void onInvalidated() {
        list.recreatePinnedView();
    }
}
