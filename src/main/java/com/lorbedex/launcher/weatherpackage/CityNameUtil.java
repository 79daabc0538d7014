/*
 * Decides from the located name alone whether the stored city must stand in: null and "" both
 * count as missing.
 */
package com.lorbedex.launcher.weatherpackage;

import android.text.TextUtils;

final class CityNameUtil {

    /**
     * True when the located place has no city name (the geocoder found no locality), so the
     * city has to be taken from what is stored.
     */
    static boolean needsLookup(String name) {
        return TextUtils.isEmpty(name);
    }
}
