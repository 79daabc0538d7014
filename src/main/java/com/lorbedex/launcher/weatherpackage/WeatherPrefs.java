/*
 * Keeps the weather state between runs and fetches new data. A chosen city is staged by saveCity()
 * and written by commit(); requestWeather() fetches a city's forecast and hands the days to a
 * Callback; saveWeather() turns them into today's temperature, icon name and forecast text;
 * loadWeather() reads them back. All stored values live in the one private preferences file, and
 * pendingCity is the only state held in memory, shared across all contexts.
 */
package com.lorbedex.launcher.weatherpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorbedex.launcher.apps.weather.CityInfo;
import com.lorbedex.launcher.apps.weather.WeatherDetails;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored weather and the chosen city, in the private preferences file "weather_prefs":
 * "city" and "province" (the chosen city), "temperature" (degrees Celsius as text), "icon" (the
 * name of the drawable that pictures the weather), "forecast" (a line a day), "update_time" (when
 * the weather was fetched, ms) and "temperature_unit" (0 Celsius, 1 Fahrenheit). The weather comes
 * from the weather server, whose address is the setting "weather_server".
 */
public final class WeatherPrefs {

    private static final String PREFS_NAME = "weather_prefs";
    private static final String KEY_CITY = "city";
    private static final String KEY_TEMPERATURE = "temperature";
    private static final String KEY_ICON = "icon";
    private static final String KEY_UNIT = "temperature_unit";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_FORECAST = "forecast";
    private static final String KEY_UPDATE_TIME = "update_time";

    /** A chosen city waiting for commit(). */
    private static SharedPreferences.Editor pendingCity;

    /**
     * Told the weather fetched for a city: a day an entry from today, none when the fetch failed.
     */
    public interface Callback {
        void onResult(List<WeatherDetails> result);
    }

    /**
     * The weather as last stored. Any field is null when nothing of it is stored yet.
     */
    public static final class WeatherData {
        public String city;
        public String temperature;
        public Bitmap icon;
        public String forecast;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Identifies the place the stored weather is for; it changes when another city is chosen.
     * Null while no city is stored.
     */
    public static String getLocationKey(Context context) {
        // Returns the city name itself, so two places with the same city name give the same key.
        return getCity(context);
    }

    /** The chosen city, null while none is. */
    public static String getCity(Context context) {
        return getPrefs(context).getString(KEY_CITY, null);
    }

    /** 1 once a city is chosen, 0 while there is none to fetch the weather of. */
    public static int getLocationMode(Context context) {
        // An empty stored name counts as no city, the same as a missing one.
        return TextUtils.isEmpty(getCity(context)) ? 0 : 1;
    }

    /**
     * The place for a located name: the city chosen before when the name is empty.
     */
    public static CityInfo resolveCity(Context context, String name) {
        SharedPreferences prefs = getPrefs(context);
        // A stored city always wins; name is used only when no city is stored, and the province
        // then defaults to "".
        return new CityInfo(prefs.getString(KEY_CITY, name), prefs.getString(KEY_PROVINCE, ""));
    }

    /**
     * Puts a newly chosen city aside for commit(); the weather stored for the last one goes with
     * it.
     */
    public static void saveCity(Context context, String city, String province) {
        // Nothing is written until commit(); a second saveCity() before it replaces the first
        // edit, which is dropped. The removals clear the old city's temperature, icon and forecast
        // but keep update_time.
        pendingCity = getPrefs(context).edit().putString(KEY_CITY, city).putString(KEY_PROVINCE, province)
                .remove(KEY_TEMPERATURE).remove(KEY_ICON).remove(KEY_FORECAST);
    }

    public static void commit(Context context) {
        if (pendingCity != null) {
            pendingCity.commit();
            // Clearing the field makes a repeated commit() do nothing; the field is static, so a
            // choice made through one context is committed through any other.
            pendingCity = null;
        }
    }

    /** When the weather was last fetched for the located city, in ms. */
    public static long getLastUpdateTime(Context context) {
        // 0 when the weather has never been fetched.
        return getPrefs(context).getLong(KEY_UPDATE_TIME, 0L);
    }

    /** Sets when the weather was last fetched; 0 makes the next hourly check fetch it. */
    public static void setLastUpdateTime(Context context, long time) {
        getPrefs(context).edit().putLong(KEY_UPDATE_TIME, time).commit();
    }

    /**
     * Fetches the city's weather, GET "forecast?city=<city>" on the weather server, which answers
     * a JSON array of WeatherDetails, today first, and hands it to the callback on this thread.
     */
    public static void requestWeather(Context context, String city, Callback callback) {
        // The callback always runs, on the calling thread after the blocking fetch; on any failure
        // it gets an empty list, and days parsed before the failure are discarded.
        List<WeatherDetails> days = new ArrayList<WeatherDetails>();
        try {
            JSONArray array = new JSONArray(get(context, "forecast?city=" + URLEncoder.encode(city, "UTF-8")));
            for (int i = 0; i < array.length(); i++) {
                days.add(new WeatherDetails(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            days.clear();
        }
        callback.onResult(days);
    }

    /** The body of a GET of path on the weather server. */
    static String get(Context context, String path) throws IOException {
        // The weather_server setting overrides the built-in default, and path is appended
        // directly, so the server address must end where a path can begin.
        String server = PreferenceHelper.loadStringWithDefault(context, "weather_server", context.getString(R.string.weather_server));
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        // 10 s limits on connecting and on each read; a timeout reaches the caller as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // An error status makes getInputStream() throw, so only bodies of successful replies
            // are returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Stores fetched weather: today's temperature and picture, and a forecast line a day.
     */
    public static void saveWeather(Context context, List<WeatherDetails> days) {
        // The unit text is appended after each number; formatTemperature converts to the chosen
        // unit but leaves the sign to this string.
        String unit = context.getString(R.string.weather_unit);
        StringBuilder forecast = new StringBuilder();
        for (WeatherDetails day : days) {
            // In Celsius mode a day with low 12.4 and high 21.6 gives the date, two spaces, "12",
            // the unit, " / ", "22", the unit and a newline; trim() later drops the last newline.
            forecast.append(day.date).append("  ").append(formatTemperature(day.low, context)).append(unit)
                    .append(" / ").append(formatTemperature(day.high, context)).append(unit).append('\n');
        }
        // days must not be empty, since today is days.get(0). The temperature is stored as Celsius
        // text, the icon as "weather_" plus today's condition for loadWeather to look up, and
        // update_time as now, all in one synchronous commit.
        getPrefs(context).edit().putString(KEY_TEMPERATURE, String.valueOf(days.get(0).temperature))
                .putString(KEY_ICON, "weather_" + days.get(0).condition).putString(KEY_FORECAST, forecast.toString().trim())
                .putLong(KEY_UPDATE_TIME, System.currentTimeMillis()).commit();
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
        data.forecast = prefs.getString(KEY_FORECAST, null);
        String iconName = prefs.getString(KEY_ICON, null);
        if (iconName != null) {
            // Looked up by name, so a condition with no matching drawable leaves icon null instead
            // of failing.
            int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (id != 0) {
                // Decoded again on every load, so each call returns a new Bitmap.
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
        // Read on every call, so a unit change applies to the next value formatted.
        if (getPrefs(context).getInt(KEY_UNIT, 0) == 1) {
            // 21.6 * 9 / 5 + 32 = 70.88, which rounds to 71.
            value = celsius * 9f / 5f + 32f;
        }
        // Math.round rounds halves up: 2.5 gives "3" and -0.5 gives "0".
        return String.valueOf(Math.round(value));
    }
}
