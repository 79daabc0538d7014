/*
 * On confirm, broadcasts the remove-unavailable-app action through the application context. Its
 * data is a package: URI built from the item's package name. The removal itself is left to
 * whatever receives the action, and cancel does nothing.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.net.Uri;

import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;

final class UnavailableAppCallback implements ConfirmDialog.ConfirmListener {
    final Home.HomeItemSink owner;
    final AppItem info;

    UnavailableAppCallback(Home.HomeItemSink homeItemSink, AppItem appItem) {
        this.owner = homeItemSink;
        this.info = appItem;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent("com_kukool_action_remove_unavailable_app");
        intent.setData(Uri.parse("package:" + info.getPackageName()));
        this.owner.home.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public final void onCancel() {
    }
}
