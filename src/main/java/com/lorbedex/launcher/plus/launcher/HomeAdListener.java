/*
 * Connects ad callbacks to Home. The overload taking e stores its argument as Home's nativeAd. The
 * no-argument overload closes Home's ad view, but only while Home is in the foreground. The error
 * overload leaves Home unchanged.
 */
package com.lorbedex.launcher.plus.launcher;

import com.duapps.ad.c;
import com.duapps.ad.e;

final class HomeAdListener implements c {
    final Home home;

    HomeAdListener(Home home) {
        this.home = home;
    }

    @Override
    public final void a(com.duapps.ad.a_2 error) {
        new StringBuilder("onError : ").append(error.i);
    }

    @Override
    public final void a() {
        if (this.home.isForeground()) {
            this.home.adView.close();
        }
    }

    @Override
    public final void a(e ad) {
        new StringBuilder("onAdLoaded : ").append(ad.e());
        this.home.nativeAd = ad;
    }
}
