/*
 * Shows the WebView's load progress in the fragment's progressText as a percentage; for example,
 * 42 becomes "42%". onCreateView binds progressText before installing this client.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TrendingChromeClient extends WebChromeClient {
    final TrendingDetailsFragment fragment;

    TrendingChromeClient(TrendingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView view, int newProgress) {
        this.fragment.progressText.setText(newProgress + "%");
    }
}
