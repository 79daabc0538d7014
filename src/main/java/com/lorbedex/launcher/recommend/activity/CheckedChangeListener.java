/*
 * Copies the shake-hint checkbox state into the activity's noMoreShow flag; the flag is saved only
 * when the hint's close button is clicked.
 */
package com.lorbedex.launcher.recommend.activity;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RecommendActivity activity;

    CheckedChangeListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.noMoreShow = isChecked;
    }
}
