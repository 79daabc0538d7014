/*
 * Sends the query to the weather server through WeatherPrefs.get, parses the JSON array into
 * CityInfo objects, stores them in results and signals the handler created with this lookup, which
 * passes them on to callback. search() blocks on the network and is run by CityLookupTask.
 */
package com.lorbedex.launcher.weatherpackage;

import android.os.Handler;

import com.lorbedex.launcher.apps.weather.CityInfo;
import com.lorbedex.launcher.plus.launcher.LauncherApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Vector;

/**
 * Looks cities up by name on the weather server: GET "cities?q=<text>" answers
 * [{"name": "Dalian", "province": "Liaoning"}, ...]. The cities found go to the callback on the
 * thread that made this lookup; none when the server can't be reached.
 */
public final class CityLookup {

    public interface CityResultCallback {
        void showCities(Vector<CityInfo> cities);
    }

    CityResultCallback callback;

    Vector<CityInfo> results;

    final Handler handler = new CityResultHandler(this);

    final void search(String query) {
        Vector<CityInfo> found = new Vector<CityInfo>();
        try {
            // The query is URL-encoded, so "San Jose" is sent as "San+Jose" and non-ASCII names
            // survive.
            JSONArray cities = new JSONArray(WeatherPrefs.get(LauncherApp.appContext, "cities?q=" + URLEncoder.encode(query, "UTF-8")));
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                // name is required; province is optional and becomes "" when absent.
                found.add(new CityInfo(city.getString("name"), city.optString("province")));
            }
        } catch (Exception e) {
            // Any failure (network, JSON, or a city without a name) discards the cities already
            // parsed, so the callback gets all of them or none.
            found.clear();
        }
        // results is set before the message is sent, so the handler reads this lookup's list.
        results = found;
        handler.sendEmptyMessage(0);
    }
}
