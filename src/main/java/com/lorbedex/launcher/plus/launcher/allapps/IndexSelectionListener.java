/*
 * Jumps the drawer list to the position the index bar reports, passing it unchanged to
 * setSelection as a row position.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import com.lorbedex.launcher.plus.launcher.allapps.view.IndexBarView;

final class IndexSelectionListener implements IndexBarView.OnIndexSelectedListener {

    final AllAppsFragment fragment;

    IndexSelectionListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIndexSelected(int position) {
        fragment.sectionListView.setSelection(position);
    }
}
