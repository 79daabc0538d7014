/*
 * Adds a shortcut from a broadcast intent, but only when the allowShortcut preference is true. The
 * parsed name, icon and intent become a model shortcut, Home adds it, and a toast names it.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ShortcutCreatedReceiver extends BroadcastReceiver {
    final Home home;

    ShortcutCreatedReceiver(Home home) {
        this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.home.prefs.getBoolean("allowShortcut", false)) {
            ShortcutInfo shortcut = ShortcutInfo.parse(intent);

            // An intent that ShortcutInfo cannot parse yields null and is ignored without a toast.
            if (shortcut != null) {
            	this.home.addItem(this.home.appDatabase.createShortcut(shortcut.name, shortcut.icon, shortcut.intent));
                Toast.makeText(this.home, String.format(this.home.getString(R.string.message_shortcut_created), shortcut.name), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
