/*
 * Passes the lookup's current results to its callback whenever any message arrives; with no
 * callback set, the message is dropped.
 */
package com.lorbedex.launcher.weatherpackage;

import android.os.Handler;
import android.os.Message;

final class CityResultHandler extends Handler {
    final CityLookup lookup;

    CityResultHandler(CityLookup cityLookup) {
        this.lookup = cityLookup;
    }

    public final void handleMessage(Message message) {
        if (lookup.callback != null) {
            lookup.callback.showCities(lookup.results);
        }
    }
}
