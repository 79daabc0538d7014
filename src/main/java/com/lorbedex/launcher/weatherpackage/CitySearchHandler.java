/*
 * Applies the view's search and locating outcomes on the handler's thread, keyed by message code:
 * 16 ends locating as a failure, 18 saves the located city, 19 finishes a save and 20 starts a
 * typed search. Code 16 comes from the 20-second timeout, the dialog cancel listener and geocoding
 * errors. Code 18 comes from geocoding threads, 19 from SaveCityTask and 20 from CityInputWatcher.
 * CitySearchView's package fields are read and written here directly.
 */
package com.lorbedex.launcher.weatherpackage;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

final class CitySearchHandler extends Handler {
    final CitySearchView view;

    CitySearchHandler(CitySearchView citySearchView) {
        this.view = citySearchView;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 16:
                // Only a search still in progress fails; once an 18 or an earlier 16 has cleared
                // locating, a late timeout or dialog cancel is ignored.
                if (view.locating) {
                    // Cleared before the dialog is cancelled, so a 16 that the dialog's cancel
                    // listener posts in response does nothing.
                    view.locating = false;
                    if (view.progressDialog != null && view.progressDialog.isShowing()) {
                        view.progressDialog.cancel();
                        view.progressDialog = null;
                    }
                    try {
                        LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
                        locationManager.removeUpdates(view.locationListener);
                    } catch (Exception e) {

                    }
                    view.showToast(view.getContext().getString(R.string.kukool_locate_fail));
                    return;
                }
                return;
            case 18:
                if (view.progressDialog != null && view.progressDialog.isShowing()) {
                    view.progressDialog.cancel();
                    view.progressDialog = null;
                }
                // Removing 16 stops the pending timeout; only the first located reply saves,
                // because each later fix posts its own 18 after locating is false.
                if (view.locating) {
                    removeMessages(16);
                    view.setLocatedCity(view.city);
                    view.locating = false;
                }
                try {
                    LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
                    // Updates are removed on every 18, which ends the stream of fixes after the
                    // first successful geocode.
                    locationManager.removeUpdates(view.locationListener);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 19:
                view.searchResultContainer.setVisibility(View.GONE);
                view.nonInputSelector.setVisibility(View.VISIBLE);
                view.cityInput.setText("");
                if (view.progressDialog != null && view.progressDialog.isShowing()) {
                    view.progressDialog.cancel();
                    view.progressDialog = null;
                }
                if (view.listener != null) {
                    view.listener.onCitySelected();
                }
                String citySetSuccess = view.getContext().getString(R.string.kukool_city_selected) + view.city;
                view.showToast(citySetSuccess);
                return;
            case 20:
                // obj is the Editable queued by CityInputWatcher, cast here to
                // SpannableStringBuilder.
                SpannableStringBuilder cityName = (SpannableStringBuilder) message.obj;
                if (cityName != null && !TextUtils.isEmpty(cityName)) {
                    // Text over 100 characters starts no lookup and leaves the panels as they are;
                    // empty text falls through and restores the default selector.
                    if (cityName.toString().length() <= 100) {
                        String text = cityName.toString();
                        new Thread(new CityLookupTask(view.cityLookup,text)).start();
                    } else {
                        return;
                    }
                    return;
                }
                view.searchResultContainer.setVisibility(View.GONE);
                view.nonInputSelector.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
