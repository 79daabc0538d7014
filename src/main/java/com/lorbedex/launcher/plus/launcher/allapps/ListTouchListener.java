/*
 * Watches touches on the drawer list without acting on them; returning false leaves scrolling and
 * clicks to the list.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {

    final AllAppsFragment fragment;

    ListTouchListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
