/*
 * Handles the back key pressed in the city input: on key down it tells the selection listener, if
 * any, and consumes the event; other keys and key-up events pass through.
 */
package com.lorbedex.launcher.weatherpackage;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final CitySearchView view;

    BackKeyListener(CitySearchView citySearchView) {
        this.view = citySearchView;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (this.view.listener == null) {
            return true;
        }
        this.view.listener.onCitySelected();
        return true;
    }
}
