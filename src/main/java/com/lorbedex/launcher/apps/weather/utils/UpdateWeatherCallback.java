/*
 * Handles the result of a request made by UpdateWeatherThread. A non-empty list is saved and the
 * update broadcast is sent. An empty list clears the updating flag, schedules a retry chain
 * through WidgetHandler, and broadcasts failure at once.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Intent;
import android.provider.Settings;

import com.lorbedex.launcher.apps.weather.WeatherDetails;
import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

import java.util.List;

final class UpdateWeatherCallback implements WeatherPrefs.Callback {
    final UpdateWeatherThread updateThread;
    final String city;
    
    UpdateWeatherCallback(UpdateWeatherThread updateThread, String city) {
        this.updateThread = updateThread;
        this.city = city;
    }
    
    @Override
    public final void onResult(List<WeatherDetails> result) {
        // An empty list is treated as a failed request.
        if (result.size() > 0) {
        	Settings.System.getString(updateThread.context.getContentResolver(), "city_name");
        	WeatherPrefs.saveWeather(updateThread.context, result);
        	updateThread.receiver.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather"));
        	updateThread.receiver.updating = false;
        	
        } else {
        	// The flag must be clear before message 7 is handled, because WidgetHandler starts the
        	// retry only while updating is false.
        	updateThread.receiver.updating = false;
            // Message 7 starts a FetchWeatherThread with retry true, 5000 ms later. That thread
            // can schedule one more attempt through message 8.
            updateThread.receiver.handler.sendEmptyMessageDelayed(7, 5000);
            updateThread.receiver.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather_failed"));
        }
        
	}
}
