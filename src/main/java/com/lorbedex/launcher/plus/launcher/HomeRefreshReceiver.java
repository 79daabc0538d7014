/*
 * On any broadcast, marks the app suspended, deletes the icon files IconCreator keeps and then
 * passes 100 to Home.scheduleReload. The intent's action and extras are never read.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeRefreshReceiver extends BroadcastReceiver {
    final Home home;

    HomeRefreshReceiver(Home home) {
        this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LauncherApp.markSuspended();
        IconCreator.clearIconFiles();
        this.home.scheduleReload(100);
    }
}
