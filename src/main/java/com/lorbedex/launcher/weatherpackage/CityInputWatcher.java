/*
 * Debounces typing in the city input: each edit drops any pending search message (20) on the
 * view's handler and queues a new one one second later. The search therefore runs only after a
 * second with no edits.
 */
package com.lorbedex.launcher.weatherpackage;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class CityInputWatcher implements TextWatcher {
    final CitySearchView view;

    CityInputWatcher(CitySearchView citySearchView) {
        this.view = citySearchView;
    }

    public final void afterTextChanged(Editable editable) {
        view.handler.removeMessages(20);
        Message message = view.handler.obtainMessage(20);
        message.obj = editable;
        view.handler.sendMessageDelayed(message, 1000);
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Checks the text before the change; when it was empty, the results panel is hidden and
        // the default selector is shown.
        if (charSequence == null || TextUtils.isEmpty(charSequence)) {
            view.searchResultContainer.setVisibility(View.GONE);
            view.nonInputSelector.setVisibility(View.VISIBLE);
        }
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
