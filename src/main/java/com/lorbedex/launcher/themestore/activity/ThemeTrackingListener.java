/*
 * Keeps the ThemeActivity that created it; the listener declares no event handling of its own.
 */
package com.lorbedex.launcher.themestore.activity;

import com.mobvista.msdk.out.MvNativeHandler;

/**
 * Follows the store's native ad for the ad service; the store does nothing on its events.
 */
final class ThemeTrackingListener implements MvNativeHandler.TrackingListener {
    final ThemeActivity themeActivity;

    ThemeTrackingListener(ThemeActivity themeActivity) {
        this.themeActivity = themeActivity;
    }
}
