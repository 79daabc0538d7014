package com.lorbedex.launcher.weatherpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The stored weather and the chosen city, in the private preferences file "weather_prefs":
 * "city" (the chosen city), "temperature" (degrees Celsius as text), "icon" (the name of the
 * drawable that pictures the weather) and "temperature_unit" (0 Celsius, 1 Fahrenheit).
 */
public final class WeatherPrefs {

    private static final String PREFS_NAME = "weather_prefs";
    private static final String KEY_CITY = "city";
    private static final String KEY_TEMPERATURE = "temperature";
    private static final String KEY_ICON = "icon";
    private static final String KEY_UNIT = "temperature_unit";

    /**
     * The weather as last stored. Any field is null when nothing of it is stored yet.
     */
    public static final class WeatherData {
        public String city;
        public String temperature;
        public Bitmap icon;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Identifies the place the stored weather is for; it changes when another city is chosen.
     * Null while no city is stored.
     */
    public static String getLocationKey(Context context) {
        return getPrefs(context).getString(KEY_CITY, null);
    }

    /**
     * Reads the stored weather. The icon is decoded from the drawable named in "icon"; a name
     * with no such drawable gives a null icon.
     */
    public static WeatherData loadWeather(Context context) {
        SharedPreferences prefs = getPrefs(context);
        WeatherData data = new WeatherData();
        data.city = prefs.getString(KEY_CITY, null);
        data.temperature = prefs.getString(KEY_TEMPERATURE, null);
        String iconName = prefs.getString(KEY_ICON, null);
        if (iconName != null) {
            int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (id != 0) {
                data.icon = BitmapFactory.decodeResource(context.getResources(), id);
            }
        }
        return data;
    }

    /**
     * A Celsius temperature as whole degrees in the chosen unit, without the unit sign: 21.6 gives
     * "22", or "71" in Fahrenheit.
     */
    public static String formatTemperature(float celsius, Context context) {
        float value = celsius;
        if (getPrefs(context).getInt(KEY_UNIT, 0) == 1) {
            value = celsius * 9f / 5f + 32f;
        }
        return String.valueOf(Math.round(value));
    }
}
