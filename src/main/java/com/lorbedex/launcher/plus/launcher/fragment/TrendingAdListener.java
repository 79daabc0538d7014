/*
 * Receives banner ad callbacks for TrendingDetailsFragment. None of the three handlers touches the
 * fragment or the ad, so a failed, loaded or clicked ad changes nothing on the page.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class TrendingAdListener implements AdListener {
    final TrendingDetailsFragment fragment;

    TrendingAdListener(TrendingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.facebook.ads.AdListener
    public final void onError(Ad ad, AdError error) {
        new StringBuilder("ad error : ").append(error.getErrorMessage());
    }

    @Override // com.facebook.ads.AdListener
    public final void onAdLoaded(Ad ad) {
        new StringBuilder("ad").append(ad.toString());
    }

    @Override // com.facebook.ads.AdListener
    public final void onAdClicked(Ad ad) {
    }
}
