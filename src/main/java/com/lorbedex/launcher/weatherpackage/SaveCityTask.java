/*
 * Saves the chosen city on a worker thread: it reads the view's city at run time, stores it with
 * the given province, commits, and sends a LOCATION_CHANGED broadcast.
 */
package com.lorbedex.launcher.weatherpackage;

import android.content.Context;
import android.content.Intent;

final class SaveCityTask implements Runnable {
    final CitySearchView view;
    final Context context;
    final String province;

    SaveCityTask(CitySearchView citySearchView, Context context, String province) {
        this.view = citySearchView;
        this.context = context;
        this.province = province;
    }

    public final void run() {
        // The last update time is reset to 0 before the city is saved.
        WeatherPrefs.setLastUpdateTime(context, 0L);
        try {
            WeatherPrefs.saveCity(context, view.city,province);
            WeatherPrefs.commit(context);
            context.sendBroadcast(new Intent("com.lorbedex.launcher.test.LOCATION_CHANGED"));
            // 19 is posted after 100 ms only when the save succeeds; after an exception nothing is
            // posted and the panel stays as it is.
            view.handler.sendEmptyMessageDelayed(19, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
