/*
 * On any broadcast, sets pendingChanges.resetLevel to 1 and then asks Home to apply pending
 * changes, so the reset is picked up in that same call.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LayoutResetReceiver extends BroadcastReceiver {
    final Home home;

    LayoutResetReceiver(Home home) {
        this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.home.pendingChanges.resetLevel = 1;
        this.home.applyPendingChanges();
    }
}
