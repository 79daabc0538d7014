/*
 * Lets the user set the weather city by tapping a preset list entry, by typing a name that is
 * searched after a one-second pause, or by locating the device and reverse-geocoding the position
 * over HTTP. Worker threads for geocoding and saving report only through the handler, as messages
 * 16 (locate failed), 18 (located), 19 (saved) and 20 (search). CitySearchHandler applies these to
 * the shared fields city, province, locating and progressDialog. Names from list taps and
 * geocoding pass through setCity before setLocatedCity starts SaveCityTask. Child views are looked
 * up in onAttachedToWindow.
 */
package com.lorbedex.launcher.weatherpackage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorbedex.launcher.apps.weather.CityInfo;
import com.lorbedex.launcher.apps.weather.CitySearchAdapter;
import com.lorbedex.launcher.apps.weather.CityListAdapter;
import com.lorbedex.launcher.apps.weather.LocationHelper;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

public final class CitySearchView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, CityLookup.CityResultCallback {
    /**
     * Receives fixes while locating; each fix starts its own geocoding thread.
     */
    LocationListener locationListener = new LocationUpdateListener();;
    CityListAdapter cityAdapter;
    EditText cityInput;
    private View cancelButton;
    private View gpsButton;
    CitySelectedListener listener;
    private LocationHelper locationHelper;
    CityLookup cityLookup;
    ListView cityListView;
    /**
     * Normalised name that SaveCityTask saves; written by setCity from the UI thread or from a
     * geocoding thread.
     */
    String city;
    /**
     * Passed to SaveCityTask as the second saved value; empty by default and for preset list
     * picks.
     */
    private String province;
    Location location;
    /**
     * True from a GPS tap until a 16 or 18 is handled or cancelLocating runs; the handler uses it
     * to act on only the first outcome.
     */
    public Boolean locating = false;
    private final int LocateFailMsg = 16;
    private final int locatedMsg = 18;
    private final int CitySelectedMsg = 19;
    private final int SearchMsg = 20;
    private ListView searchResultList;
    private CitySearchAdapter searchAdapter;
    private Vector<CityInfo> cities;
    /**
     * Delay before the timeout 16 posted on a GPS tap: 20 s with no located reply counts as a
     * failure.
     */
    private final long locateTimeoutMillis = 20000L;
    /**
     * The loading dialog currently tracked; handler cases cancel it and then set it to null.
     */
    Dialog progressDialog;
    /**
     * Created with the view, so it is bound to the looper of the thread that constructs the view.
     */
    Handler handler=new CitySearchHandler(this);
    public interface CitySelectedListener {
        void onCitySelected();
    }

    private CitySearchView(Context context, byte b) {
        super(context, null);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kukool_weather_citylist_layout, this, true);
        cityLookup = new CityLookup();
        // Lookup results reach this view through showCities.
        cityLookup.callback = this;
        province = "";
    }

    void showToast(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    public CitySearchView(Context context) {
        this(context, (byte) 0);
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Child views and adapters are set up on each attach, so clicks, searches and handler
        // messages that touch them need the view to have been attached first.
        cancelButton = findViewById(R.id.kukool_citylist_cancel);
        cancelButton.setOnClickListener(this);
        gpsButton = findViewById(R.id.kukool_citylist_gps);
        gpsButton.setOnClickListener(this);
        cityListView = (ListView) findViewById(R.id.kukool_citylist_list);
        cityAdapter = new CityListAdapter(getContext());
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);
        searchResultList = (ListView) findViewById(R.id.kukool_search_result_list);
        searchResultList.setOnItemClickListener(this);
        searchAdapter = new CitySearchAdapter(getContext());
        searchResultList.setAdapter(searchAdapter);
        cityInput = (EditText) findViewById(R.id.kukool_weather_city_input);
        cityInput.addTextChangedListener(inputWatcher);
        cityInput.setOnKeyListener(new BackKeyListener(this));
        nonInputSelector = findViewById(R.id.non_input_selector);
        searchResultContainer = findViewById(R.id.kukool_search_result_list_container);
    }

    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the listener dropped on detach, a save that finishes later still resets the panel
        // but notifies no one.
        listener = null;
    }

    /**
     * Builds a cancelable dialog with a spinning image and the given title; callers attach any
     * cancel listener and show it themselves.
     */
    @SuppressLint({"InflateParams"})
    private static Dialog createLoadingDialog(Context context, String text) {
        View layout = LayoutInflater.from(context).inflate(R.layout.kukool_progress_layout, null);
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.dialog_view);
        ImageView imageView = (ImageView) layout.findViewById(R.id.loading_img);
        TextView textView = (TextView) layout.findViewById(R.id.loading_title);
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.kukool_loading_animation));
        textView.setText(text);
        Dialog loadingDialog = new Dialog(context, R.style.kukool_loading_dialog);
        loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    public final void onClick(View view) {
        if (view == cancelButton) {
            if (listener != null) {
                listener.onCitySelected();
            }
        } else if (view == gpsButton) {
            // The flag and the dialog with its cancel listener must exist before any 16 can be
            // handled, and the timeout is re-armed so a repeated tap leaves no older one pending.
            locating = true;
            progressDialog = createLoadingDialog(getContext(), getResources().getString(R.string.kukool_location_doing));
            progressDialog.setOnCancelListener(new LocationCancelListener(this));
            handler.removeMessages(LocateFailMsg);
            handler.sendEmptyMessageDelayed(LocateFailMsg, locateTimeoutMillis);
            if (locationHelper == null) {
                locationHelper = new LocationHelper(getContext());
            }
            // A cached fix is geocoded at once; otherwise live updates are requested.
            locationHelper.lastLocation = locationHelper.locationManager.getLastKnownLocation(locationHelper.provider);
            location = locationHelper.lastLocation;
            if (location == null) {
                Context context = getContext();
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean isOk = isGPSProviderEnabled||isNetProviderEnabled;
                // With both providers off, the failure is posted at once and the method returns
                // before the dialog is shown.
                if (!isOk) {
                    Toast.makeText(context, R.string.kukool_locationg_off, Toast.LENGTH_SHORT).show();
                }
                if (!isOk) {
                    handler.removeMessages(LocateFailMsg);
                    handler.sendEmptyMessage(LocateFailMsg);
                    return;
                } else {
                    LocationManager locationManager2 = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    // Zero time and distance ask for every fix from both providers; fixes keep
                    // arriving until a 16 or 18 removes the listener.
                    locationManager2.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    locationManager2.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }
            } else {
                // The thread reads the location field just set and geocodes it off the main
                // thread.
                new ReverseGeocodeThread(this).start();
            }
            progressDialog.show();
        }
    }

    /**
     * A null locatedCity only shows the failure toast. Otherwise a "Setting City" dialog is shown
     * and the save runs on a worker thread. The saved name is the city field, not locatedCity, and
     * province goes along as the second saved value.
     */
    final void setLocatedCity(String locatedCity) {
        if (locatedCity == null) {
            showToast(getContext().getString(R.string.kukool_locate_fail));
            return;
        }

        Context context = getContext();
        String oldCity=WeatherPrefs.getCity(context);
        city.equals(oldCity);
        // dismiss, not cancel, so the cancel listener does not post a locate failure.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = CitySearchView.createLoadingDialog(getContext(), "Setting City");
        progressDialog.show();
        // SaveCityTask reads the city field when it runs and posts 19 once the save is done.
        new Thread(new SaveCityTask(this, context, province)).start();
    }

    /**
     * Returns the long_name of the first address component whose types include locality, scanning
     * results and their components in order. Returns an empty string when nothing matches or the
     * JSON is malformed. Example: if results[0] has components [{types:[route]}, {types:[locality,
     * political], long_name:X}], it yields X, and later results are never read.
     */
    private static String parseLocality(String json) {
        String locality = "";
        try {
            JSONArray results = new JSONObject(json).getJSONArray("results");

		/* For locality in every results, then stop if found a result. */
            boolean found = false;
            JSONObject component;
            JSONArray components;
            JSONArray types;
            types = null;
            component = null;
            components = null;
            // The !found checks plus the break end all three loops at the first match.
            for (int i = 0; i < results.length() && !found; i++) {
                components = results.getJSONObject(i).getJSONArray("address_components");

			/* For address component, then stop if found a result. */
                types = null;
                for (int j = 0; j < components.length() && !found; j++) {
                    component = components.getJSONObject(j);
                    types = component.getJSONArray("types");

				/* For type in types, then stop if locality found. */
                    for (int k = 0; k < types.length() && !found; k++) {
                        if (types.get(k).equals("locality")) {
                            locality = component.getString("long_name");
                            found = true;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return locality;
        }
        return locality;
    }

    /**
     * Reads the whole reply in chunks of up to 1024 bytes, decodes it with the platform default
     * charset and passes the text to parseLocality.
     */
    private static String readLocality(InputStream inputStream) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        return parseLocality(new String(byteArrayOutputStream.toByteArray()));
    }

    /**
     * Blocking network call, for worker threads only. When a view is given, it posts located (18)
     * or fail (16) to the view's handler. It returns the locality, or null on a non-200 reply or
     * one without a locality.
     */
    public static String reverseGeocode(CitySearchView citySearchView, Context context, double latitude, double longitude) {
        // The resource, or the setting of the same name, is a format string taking latitude then
        // longitude.
        String url = String.format(PreferenceHelper.loadStringWithDefault(context, "google_map_location", context.getResources().getString(R.string.google_map_location)), latitude, longitude);
        String locality = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Output on would turn the GET into a POST.
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.connect();

            // readLocality runs only on a 200 reply. An empty locality takes the else branch too,
            // so both a bad status and a missing locality post 16 and return null.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && (locality = CitySearchView.readLocality(httpURLConnection.getInputStream())).length() > 0) {
                if (citySearchView != null) {
                    // city is set before 18 is posted, so the handler's setLocatedCity reads the
                    // new name.
                    citySearchView.setCity(locality);
                    citySearchView.handler.obtainMessage(citySearchView.locatedMsg).sendToTarget();
                }
            } else {
                if (citySearchView != null) {
                    citySearchView.handler.obtainMessage(citySearchView.LocateFailMsg).sendToTarget();
                }
                locality = null;
            }
        } catch (Exception e) {
            // Connection and read errors also post 16, so the view need not wait for the timeout.
            if (citySearchView != null) {
                citySearchView.handler.obtainMessage(citySearchView.LocateFailMsg).sendToTarget();
            }
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return locality;
    }

    /**
     * Normalises a name. Names that need it are first resolved through WeatherPrefs, then one
     * trailing 市, 区, 县 or 旗, or a trailing " shi" in any case, is removed. Example: "Wuhan Shi"
     * has 9 characters; the last 4 are cut, giving "Wuhan", and "上海市" becomes "上海".
     */
    public final void setCity(String name) {
        if (CityNameUtil.needsLookup(name)) {
            name = WeatherPrefs.resolveCity(getContext(), name).name;
        }
        if (name.endsWith("市") || name.endsWith("区") || name.endsWith("县") || name.endsWith("旗")) {
            name = name.substring(0, name.length() - 1);
        } else if (name.toLowerCase().endsWith(" shi")) {
            name = name.substring(0, name.length() - 4);
        }
        this.city = name;
    }

    private void setProvince(String province) {
        this.province = province;
    }

    private final TextWatcher inputWatcher = new CityInputWatcher(this);

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Hides the soft keyboard before saving, whichever list was tapped.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (adapterView == cityListView) {
            // setCity must run before setLocatedCity, which only null-checks its argument and
            // saves the city field. Preset entries carry no province, so an empty one is saved.
            setCity(cityAdapter.getItem(position));
            setProvince("");
            setLocatedCity(cityAdapter.getItem(position));
            return;
        }
        if (adapterView == searchResultList) {
            setCity(searchAdapter.getItem(position).name);
            // Search results carry a province, which is saved along with the name.
            setProvince(searchAdapter.getItem(position).province);
            setLocatedCity(searchAdapter.getItem(position).name);
        }
    }

    /**
     * Follows the same save path as setLocatedCity, but passes str to SaveCityTask where
     * setLocatedCity passes province.
     */
    private void setWeatherCity(String str) {
        Context context = getContext();
        String oldCity = WeatherPrefs.getCity(context);
        city.equals(oldCity);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = createLoadingDialog(getContext(), "Setting City");
        progressDialog.show();
        new Thread(new SaveCityTask(this, context, str)).start();
    }

    public final void setOnCitySelectedListener(CitySelectedListener cityselectedlistener) {
        listener = cityselectedlistener;
    }

    public final void cancelLocating() {
        // Closes the dialog and, while locating, stops the timeout and saves whatever city holds;
        // if no city was found yet, setLocatedCity only shows the failure toast.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (locating) {
            handler.removeMessages(LocateFailMsg);
            setLocatedCity(city);
            locating = false;
        }
    }

    View searchResultContainer, nonInputSelector;

    /**
     * Each fix starts a LocationGeocodeThread, so several may run at once; the handler saves only
     * the first success because locating is cleared then.
     */
    public final class LocationUpdateListener implements LocationListener {
        public final CitySearchView citySearchView = CitySearchView.this;
        public LocationUpdateListener(){
        }
        public final void onLocationChanged(Location location) {
            new LocationGeocodeThread(this, location).start();
        }

        public final void onProviderDisabled(String provider) {
        }

        public final void onProviderEnabled(String provider) {
        }

        public final void onStatusChanged(String provider, int status, Bundle extras) {}
    }

    @Override
    public final void showCities(Vector<CityInfo> found) {
        cities = found;
            if(cities!=null){
                for(int i=0;i<cities.size();i++){
                    String text=cities.get(i).name;
                    String log="****************"+text;
                }
                if (cities == null || cities.size() <= 0) {
                    searchAdapter.setCities(null);
                    searchResultContainer.setVisibility(View.GONE);
                    nonInputSelector.setVisibility(View.VISIBLE);
                } else {
                    nonInputSelector.setVisibility(View.GONE);
                    searchResultContainer.setVisibility(View.VISIBLE);
                    searchAdapter.setCities(cities);
                }
            }
    }
}
