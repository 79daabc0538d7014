/*
 * Keeps navigation inside the fragment's WebView and enables images once a page finishes loading.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TrendingWebViewClient extends WebViewClient {
    final TrendingDetailsFragment fragment;

    TrendingWebViewClient(TrendingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps every link in this WebView instead of
        // handing it to another app.
        webView.loadUrl(url);
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        // Reads the fragment's webView field rather than the view argument, so images switch on
        // for that WebView's settings.
        if (!this.fragment.webView.getSettings().getLoadsImagesAutomatically()) {
            this.fragment.webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }
}
