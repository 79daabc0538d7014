/*
 * Finishes a LocalPreviewActivity when a removal broadcast names its theme's package, reading the
 * package name from the intent's data URI.
 */
package com.lorbedex.launcher.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class LocalPackageReceiver extends BroadcastReceiver {
    final LocalPreviewActivity activity;

    LocalPackageReceiver(LocalPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a package: URI, the scheme-specific part is the bare package name; the broadcast
        // must carry a data URI or this line throws.
        String pkgName = data.getSchemeSpecificPart();
        String themePkgName = activity.theme.getThemePkgName();
        // close the preview when its theme package (or an unknown one) is removed
        if (pkgName == null || pkgName.equals("") || themePkgName == null
                || themePkgName.equals("") || themePkgName.equals(pkgName)) {
            activity.finish();
        }
    }
}
