package com.lorbedex.launcher.apps.weather;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Vector;

/**
 * The cities found for the typed text.
 */
public final class CitySearchAdapter extends ArrayAdapter<CityInfo> {

    public CitySearchAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    /** Shows these cities instead of the last ones; null shows none. */
    public void setCities(Vector<CityInfo> cities) {
        clear();
        if (cities != null) {
            addAll(cities);
        }
    }
}
