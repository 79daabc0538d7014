/*
 * Background thread that starts a weather update when the current time falls in a different clock
 * hour from the stored last-update time, provided a city is stored. Both times are turned into
 * whole hours since the epoch, so it compares hour boundaries, not elapsed time.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lorbedex.launcher.weatherpackage.WeatherPrefs;

import java.util.Calendar;
import java.util.TimeZone;

final class TimeZoneCheckThread extends Thread {
    final WidgetReceiver receiver;
    final Context context;

    TimeZoneCheckThread(WidgetReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
    
    @Override
	public final void run() {
        TimeZone timeZoneNow = TimeZone.getDefault();
        
        // whole hours since the last update
        int offsetInHours = (int)(Calendar.getInstance(timeZoneNow).getTimeInMillis() / DateUtils.HOUR_IN_MILLIS)
        				- (int)(WeatherPrefs.getLastUpdateTime(context) / DateUtils.HOUR_IN_MILLIS);

        // For example, 10:01 and 10:59 fall in the same hour, so the difference is 0 and nothing
        // happens, while 10:59 and 11:00 differ by 1 and trigger an update. Math.abs also triggers
        // when the stored time lies in a later hour, such as after the clock is set back.
        if (Math.abs(offsetInHours) > 0) {
        	String city = WeatherPrefs.getCity(context);
            if (city == null || TextUtils.isEmpty(city)) {
                return;
            }
            // Still subject to the updating flag inside updateWeather.
            receiver.updateWeather(context);
        }
	}
}
