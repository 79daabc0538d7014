package com.lorbedex.launcher.apps.weather;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's location service, the provider to ask for the last known fix, and that fix.
 */
public final class LocationHelper {

    public final LocationManager locationManager;
    public final String provider;
    public Location lastLocation;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        provider = locationManager.getBestProvider(new Criteria(), false);
    }
}
