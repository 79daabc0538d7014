/*
 * Passes the id of the newly checked radio button straight to Home.onPreviewTabChecked, so Home
 * alone decides what each preview tab does.
 */
package com.lorbedex.launcher.plus.launcher;

import android.widget.RadioGroup;

/**
 * Listener for RadioGroup check changed
 */
final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The {@link Home}
     */
    final Home home;

    /**
     * {@link RadioCheckedListener} construct
     *
     * @param home
     */
    RadioCheckedListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        home.onPreviewTabChecked(checkedId);
    }

}
