/*
 * Background thread that refreshes the weather on demand, but only once a city is stored. Without
 * one it broadcasts the failed-update action and stops.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

final class ForceRefreshThread extends Thread {
    final WidgetReceiver receiver;
    final Context context;

    ForceRefreshThread(WidgetReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
    
    @Override
	public final void run() {
        String city = WeatherPrefs.getCity(context);
        // The null check comes first; TextUtils.isEmpty also returns true for null.
        if (city == null || TextUtils.isEmpty(city)) {
            receiver.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather_failed"));
            return;
        }
        // Goes through updateWeather, so nothing starts while the updating flag is set.
        receiver.updateWeather(context);
	}
}
