/*
 * Rebuilds the pinned section header whenever the list's adapter data changes or is invalidated,
 * so the header matches current data.
 */
package com.lorbedex.launcher.plus.launcher;

import android.database.DataSetObserver;

final class PinnedSectionDataObserver extends DataSetObserver {

    final PinnedSectionListView list;

    PinnedSectionDataObserver(PinnedSectionListView list) {
        this.list = list;
    }

    public final void onChanged() {
        list.recreatePinnedView();
    }

    public final void onInvalidated() {
        list.recreatePinnedView();
    }
}
