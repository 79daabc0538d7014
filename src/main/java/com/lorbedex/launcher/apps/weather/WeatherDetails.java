package com.lorbedex.launcher.apps.weather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of a city's weather as the weather server gives it: {"date": "Mon", "condition":
 * "sunny", "temperature": 21.5, "high": 24, "low": 15}, degrees Celsius. The condition names the
 * picture, drawable "weather_" + condition.
 */
public final class WeatherDetails {

    public final String date;
    public final String condition;
    public final float temperature;
    public final float high;
    public final float low;

    public WeatherDetails(JSONObject day) throws JSONException {
        date = day.getString("date");
        condition = day.getString("condition");
        temperature = (float) day.getDouble("temperature");
        high = (float) day.getDouble("high");
        low = (float) day.getDouble("low");
    }
}
