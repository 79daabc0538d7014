/*
 * Opens the search screen when the search panel is tapped, by starting an implicit intent with
 * this action in a new task through the fragment.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.content.Intent;
import android.view.View;

final class SearchClickListener implements View.OnClickListener {

    final AllAppsFragment fragment;

    SearchClickListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.android.demo.app.xsearch.XSearchHomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
