/*
 * When the ad view reports it was closed, clears Home's adView reference so Home no longer holds
 * the closed view.
 */
package com.lorbedex.launcher.plus.launcher;

import com.lorbedex.launcher.plus.launcher.view.AdView;

final class HomeAdDismissListener implements AdView.OnCloseListener {
    final Home home;

    HomeAdDismissListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onClosed() {
        this.home.adView = null;
    }
}
