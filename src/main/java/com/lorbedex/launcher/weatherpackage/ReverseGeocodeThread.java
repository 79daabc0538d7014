/*
 * Reverse-geocodes the view's stored location off the main thread, reading that field when the
 * thread runs.
 */
package com.lorbedex.launcher.weatherpackage;

final class ReverseGeocodeThread extends Thread {
    final CitySearchView view;

    ReverseGeocodeThread(CitySearchView citySearchView) {
        this.view = citySearchView;
    }

    public final void run() {
        CitySearchView.reverseGeocode(view, view.getContext(), view.location.getLatitude(), view.location.getLongitude());
    }
}
