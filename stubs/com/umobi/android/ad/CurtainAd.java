// Stand-in for the Umobi curtain ad, which can't be had here: quickShow shows nothing.
package com.umobi.android.ad;

import android.content.Context;

public class CurtainAd {
    public static void quickShow(Context context, String adId) {
    }
}
