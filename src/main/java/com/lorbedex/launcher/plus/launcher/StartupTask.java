/*
 * Background task that copies the database and preferences from another package into home off the
 * main thread. Then, on the main thread, it starts the notification service if the toggle is on,
 * and creates and executes a new LoadTask. AsyncTask runs doInBackground before onPostExecute, so
 * both copies finish before loading begins.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorbedex.launcher.plus.launcher.utilities.DatabaseCopier;

final class StartupTask extends AsyncTask {
    final Home.HomeStartupHolder parent;

    StartupTask(Home.HomeStartupHolder parent) {
        super();
        this.parent = parent;
    }

    protected final Object doInBackground(Object params[]) {

        DatabaseCopier.copyDatabaseFrom(parent.home, "com.one.appx.launcher");
        DatabaseCopier.copyPreferencesFrom(parent.home, "com.one.appx.launcher");

        return null;
    }

    protected final void onPostExecute(Object result) {
        startNotification(parent.home);

        // A new LoadTask is built here because an AsyncTask instance can be executed only once.
        parent.home.loadTask = parent.home.new LoadTask(parent.home, 0);
        parent.home.loadTask.execute();
    }

    /** Starts the notification service for home; Home's ordinary start does the same. */
    static void startNotification(Home home) {
        if (PreferenceHelper.isNotificationToggleOn(home)) {
            Intent intent = new Intent(home, BackgroundService.class);
            // setPackage restricts the service intent to this app's own package.
            intent.setPackage(home.getPackageName());
            intent.putExtra("control", "startNotification");
            home.startService(intent);
        }
    }
}
