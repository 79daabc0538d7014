/*
 * Keeps an IndexBarView in step with its adapter: each data change re-reads the sections, which
 * must be a String array, recomputes slot heights and redraws.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.database.DataSetObserver;

final class IndexBarSectionObserver extends DataSetObserver {

    final IndexBarView indexBar;

    IndexBarSectionObserver(final IndexBarView indexBar) {
        this.indexBar = indexBar;
    }

    @Override public final void onChanged() {
        indexBar.sections = (String[]) indexBar.adapter.getSections();
        indexBar.updateLayout();
        indexBar.invalidate();
    }
}
