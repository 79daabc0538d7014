/*
 * Refreshes the section list's header state whenever its adapter's data changes or is invalidated,
 * and both callbacks do the same refresh.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.database.DataSetObserver;

final class SectionObserver extends DataSetObserver {

    final AllAppsSectionListView list;

    SectionObserver(final AllAppsSectionListView list) {
        this.list = list;
    }

    @Override public final void onChanged() {
        list.refreshSections();
    }

    @Override public final void onInvalidated() {
        list.refreshSections();
    }
}
