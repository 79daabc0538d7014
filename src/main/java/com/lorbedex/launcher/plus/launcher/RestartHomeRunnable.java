/*
 * Restarts Home in place. The cached launcher data is dropped, then Home finishes and relaunches
 * with its own intent, with transition animations suppressed.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;

import com.lorbedex.launcher.plus.launcher.cache.LauncherCache;

/**
 * Restarts {@link Home} without animation.
 */
final class RestartHomeRunnable implements Runnable {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link RestartHomeRunnable} construct
     *
     * @param home
     */
    RestartHomeRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        // Clear cached data
        LauncherCache instance = LauncherCache.getInstance();
        // Nulling data means the relaunched Home does not find the previously cached data.
        instance.data = null;

        // Restart Home
        Intent intent = home.getIntent();
        // overridePendingTransition(0, 0) on both sides of finish, together with
        // FLAG_ACTIVITY_NO_ANIMATION on the reused intent, keeps both the exit and the relaunch
        // free of animation.
        home.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        home.finish();
        home.overridePendingTransition(0, 0);
        home.startActivity(intent);
    }

}
