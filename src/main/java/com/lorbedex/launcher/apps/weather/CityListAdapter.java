package com.lorbedex.launcher.apps.weather;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lorbedex.launcher.weatherpackage.R;

/**
 * The popular cities that the city search offers before anything is typed.
 */
public final class CityListAdapter extends ArrayAdapter<String> {

    public CityListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.kukool_hot_cities));
    }
}
