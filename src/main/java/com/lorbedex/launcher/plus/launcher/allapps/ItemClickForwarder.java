/*
 * Relays a row's app click, with its intent and position, to the fragment's itemListener. The
 * listener is read at click time, so one set later still receives clicks; with none set, the click
 * is ignored.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.content.Intent;

import com.lorbedex.launcher.plus.launcher.allapps.view.AppsListItemView;

final class ItemClickForwarder implements AppsListItemView.OnAppClickListener {

    final AllAppsFragment fragment;

    ItemClickForwarder(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Intent intent, int position) {
        if (fragment.itemListener != null) {
            fragment.itemListener.onItemSelected(intent, position);
        }
    }
}
