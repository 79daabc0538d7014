/*
 * Turns an orientation broadcast into a pending angle change for Home. It flags the change, tells
 * any orientation listener that it needs an update, copies the angle from the intent and applies
 * the pending changes.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OrientationReceiver extends BroadcastReceiver {
    final Home home;

    OrientationReceiver(Home home) {
        this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.home.pendingChanges.angleChanged = true;
        if (this.home.orientationListener != null) {
            this.home.orientationListener.needsUpdate = true;
        }
        // A broadcast without the angle_num extra records angle 0.
        this.home.pendingChanges.angle = intent.getIntExtra("angle_num", 0);
        this.home.applyPendingChanges();
    }
}
