package com.lorbedex.launcher.weatherpackage;

import android.content.Context;
import android.content.Intent;

final class SaveCityTask implements Runnable {
    final CitySearchView view;
    final Context context;
    final String city;

    SaveCityTask(CitySearchView citySearchView, Context context2, String String) {
        this.view = citySearchView;
        this.context = context2;
        this.city = String;
    }

    public final void run() {
        // The locate time is reset to 0 before the city is saved.
        WeatherPrefs.resetLocateTime(context, 0L);
        try {
            // Reads view.city when the thread runs, so the field must be set before the thread
            // starts.
            WeatherPrefs.saveCity(context, view.city,city);
            WeatherPrefs.commit(context);
            context.sendBroadcast(new Intent("com.lorbedex.launcher.test.LOCATION_CHANGED"));
            // Message 19 closes the dialog and notifies the host; on exception it is never posted.
            view.handler.sendEmptyMessageDelayed(19, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
