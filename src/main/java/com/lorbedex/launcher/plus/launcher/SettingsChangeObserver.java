/*
 * Content observer that, on every change, marks the message badge for a refresh and asks Home to
 * schedule an icon update.
 */
package com.lorbedex.launcher.plus.launcher;

import android.database.ContentObserver;
import android.net.Uri;

/**
 * Content observer that schedules an icon update for {@link Home}.
 */
final class SettingsChangeObserver extends ContentObserver {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link SettingsChangeObserver} construct
     *
     * @param home
     */
    SettingsChangeObserver(Home home) {
        // With a null Handler, onChange is delivered on the thread that sends the notification
        // rather than posted to the main thread.
        super(null);
        this.home = home;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        // Setting messageBadgeFlag above 0 is what lets PeriodicUpdateRunnable query the message
        // count.
        home.iconUpdates.messageBadgeFlag = 1;
        home.scheduleIconUpdate();
    }

}
