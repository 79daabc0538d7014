/*
 * Destroys the fragment's WebView and clears the field. onDestroy posts it to the main looper
 * after the zoom-controls timeout.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import java.util.TimerTask;

final class TrendingDestroyTask extends TimerTask {
    final TrendingDetailsFragment fragment;

    TrendingDestroyTask(TrendingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        this.fragment.webView.destroy();
        this.fragment.webView = null;
    }
}
