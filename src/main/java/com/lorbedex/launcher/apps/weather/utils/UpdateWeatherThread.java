/*
 * Background thread started only by WidgetReceiver.updateWeather. It requests the weather for the
 * stored city and passes the answer to UpdateWeatherCallback. When the location mode is 0, it
 * reports failure without making a request, and also signals a pending location change if there is
 * one.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Context;
import android.content.Intent;

import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

final class UpdateWeatherThread extends Thread {
    final WidgetReceiver receiver;
    final Context context;

    UpdateWeatherThread(WidgetReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
    
    @Override
	public final void run() {
        // Normally already true, since updateWeather sets it before starting this thread.
        receiver.updating = true;
        
        if (WeatherPrefs.getLocationMode(context) != 0) {
            String city = WeatherPrefs.getCity(context);
            
            WeatherPrefs.requestWeather(context, city, new UpdateWeatherCallback(this, city));
        } else {
            // Cleared here because no callback will run to clear it.
            receiver.updating = false;
            receiver.handler.sendEmptyMessage(6);
            // The flag is consumed here, so one location change produces message 17 only once.
            if (receiver.locationChanged) {
                receiver.locationChanged = false;
                receiver.handler.sendEmptyMessage(17);
            }
            
            receiver.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather_failed"));
        }
	}
}
