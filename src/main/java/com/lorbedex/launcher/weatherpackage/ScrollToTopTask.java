/*
 * Smoothly scrolls the preset city list to its first entry; needs the view attached.
 */
package com.lorbedex.launcher.weatherpackage;

final class ScrollToTopTask implements Runnable {
    final CitySearchView view;

    ScrollToTopTask(CitySearchView citySearchView) {
        this.view = citySearchView;
    }

    public final void run() {
        view.cityListView.smoothScrollToPosition(0);
    }
}
