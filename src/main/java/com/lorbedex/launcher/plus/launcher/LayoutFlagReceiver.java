/*
 * On any broadcast, records a flag change in Home's pendingChanges and then applies the pending
 * changes; the flag is set first so that applyPendingChanges sees it.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LayoutFlagReceiver extends BroadcastReceiver {
    final Home home;

    LayoutFlagReceiver(Home home) {
        this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.home.pendingChanges.flagChanged = true;
        this.home.applyPendingChanges();
    }
}
