// Stand-in for the Facebook Audience Network banner, which can't be had here: an empty view
// whose loadAd() reports that no ad came.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails at once here, while the real AdView loads asynchronously and calls back later.
     */
    @Override
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("no ad"));
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
