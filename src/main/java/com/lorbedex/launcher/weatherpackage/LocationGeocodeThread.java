/*
 * Reverse-geocodes one location fix off the main thread for the view that owns the listener; the
 * outcome comes back only as a 16 or 18 message on that view's handler.
 */
package com.lorbedex.launcher.weatherpackage;

import android.location.Location;

final class LocationGeocodeThread extends Thread {
    final CitySearchView.LocationUpdateListener listener;
    final Location location;

    LocationGeocodeThread(CitySearchView.LocationUpdateListener listener, Location location) {
        this.listener = listener;
        this.location = location;
    }

    public final void run() {
        CitySearchView.reverseGeocode(listener.citySearchView, listener.citySearchView.getContext(), this.location.getLatitude(), this.location.getLongitude());
    }
}
