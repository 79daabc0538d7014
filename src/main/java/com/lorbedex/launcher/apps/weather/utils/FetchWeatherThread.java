/*
 * Background thread that asks WeatherPrefs for the weather of the stored city and hands the answer
 * to a FetchWeatherCallback that points back to it. The retry field decides whether an empty
 * answer is tried once more.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Context;

import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

final class FetchWeatherThread extends Thread {
    final WidgetReceiver receiver;
    final Context context;
    final boolean retry;

    FetchWeatherThread(WidgetReceiver receiver, Context context, boolean retry) {
        this.receiver = receiver;
        this.context = context;
        this.retry = retry;
    }
    
    @Override
	public final void run() {
        // Marks the update as in progress before the request, so WidgetHandler will not start
        // another fetch meanwhile.
        receiver.updating = true;
        
        if (WeatherPrefs.getLocationMode(context) != 0) {
            String city = WeatherPrefs.getCity(context);
            
            WeatherPrefs.requestWeather(context, city, new FetchWeatherCallback(this, city));
        } else {
            // When the location mode is 0, no request is made: the flag is cleared and message 6
            // is posted instead.
            receiver.updating = false;
            receiver.handler.sendEmptyMessage(6);
        }
	}
}
