/*
 * Handles the result of a weather request made by FetchWeatherThread. A non-empty list is saved
 * and announced by broadcast. An empty list schedules one more attempt when the thread was a retry
 * attempt; otherwise it reports failure only after a location change. It writes the receiver's
 * shared flags and posts to its handler, so the receiver's fields must already be set.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Intent;

import com.lorbedex.launcher.apps.weather.WeatherDetails;
import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

import java.util.List;

final class FetchWeatherCallback implements WeatherPrefs.Callback {
    final FetchWeatherThread fetchThread;
    final String city;
    
    FetchWeatherCallback(FetchWeatherThread fetchThread, String city) {
        this.fetchThread = fetchThread;
        this.city = city;
    }
    
    @Override
    public final void onResult(List<WeatherDetails> result) {
        StringBuilder resultMessage = new StringBuilder();
        resultMessage.append("[WidgetReceiver]```````result =    ");
        resultMessage.append(city);
        resultMessage.append(" OK ");
        resultMessage.append('\n');
        
        // A non-empty list is the only success signal; no other error detail reaches this method.
        if (result.size() > 0) {
            StringBuilder successMessage = new StringBuilder();
            successMessage.append("[WidgetReceiver] result111 =    ");
            successMessage.append(city);
            successMessage.append(" OK ");
            successMessage.append('\n');
            
            WeatherPrefs.saveWeather(fetchThread.context, result);
            fetchThread.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather"));
            // Cleared only after saving and broadcasting, so a new update cannot start before this
            // result is stored.
            fetchThread.receiver.updating = false;
            
        } else if (fetchThread.retry) {
            fetchThread.receiver.updating = false;
            fetchThread.receiver.handler.sendEmptyMessageDelayed(8, 5000);
        } else if (fetchThread.receiver.locationChanged) {
            fetchThread.receiver.locationChanged = false;
            fetchThread.receiver.handler.sendEmptyMessage(17);
            fetchThread.receiver.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather_failed"));
        }
        
	}
}
