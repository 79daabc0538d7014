// Stand-in for the DU ad SDK's native-ad loader, which can't be had here: it keeps its listener
// (c) and load() never brings an ad.
package com.duapps.ad;

import android.content.Context;

public class DuNativeAd {
    private c listener;

    public DuNativeAd(Context context, int placementId) {
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    public void load() {
    }
}
