/*
 * Turns a user's cancel of the locating dialog into an immediate failure: the pending 16 timeout
 * is replaced by a 16 sent now.
 */
package com.lorbedex.launcher.weatherpackage;

import android.content.DialogInterface;

final class LocationCancelListener implements DialogInterface.OnCancelListener {
    final CitySearchView view;

    LocationCancelListener(CitySearchView citySearchView) {
        this.view = citySearchView;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        view.handler.removeMessages(16);
        view.handler.sendEmptyMessage(16);
    }
}
