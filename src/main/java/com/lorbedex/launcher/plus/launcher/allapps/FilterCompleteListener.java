/*
 * Scrolls the drawer list back to its first row each time a filter pass publishes, whatever the
 * match count.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.widget.Filter;

final class FilterCompleteListener implements Filter.FilterListener {

    final AllAppsFragment fragment;

    FilterCompleteListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterComplete(int count) {
        fragment.sectionListView.setSelection(0);
    }
}
