/*
 * Periodic refresher for Home's icons. Each run updates the call and message badges, the calendar
 * icon, the badge fed by gmailBadgeCount and feature data, then applies a pending workspace
 * reload. It reposts itself 60000 ms later unless Home is stopped, and it does nothing and stops
 * rescheduling once Home is finishing. While editing it only reposts, and the page container is
 * redrawn only when some update was made.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ComponentName;

import com.lorbedex.launcher.plus.launcher.utilities.Util;

import java.util.Calendar;
import java.util.Vector;

/**
 * Launcher periodic update runnable
 */
final class PeriodicUpdateRunnable implements Runnable {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link PeriodicUpdateRunnable} construct
     *
     * @param home
     */
    PeriodicUpdateRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        if (!home.isFinishing()) {
            // Skip the updates while editing
            if (home.editMode.isEditing()) {
                // Call it again after one minute
                if (!home.stopped) {
                    // Editing skips all updates but keeps the one-minute cycle alive while Home is
                    // not stopped.
                    home.handler.postDelayed(this, 60000);
                }
                return;
            }

            int i;
            boolean hasUpdate = false;
            // A badge is queried only when its flag is above 0. A negative count is ignored and an
            // unchanged count does no work, so badge 1 is redrawn only when its count changes, for
            // example from 3 to 4.
            if (home.iconUpdates.callBadgeFlag > 0) {
                i = home.queryCallBadgeCount();
                if (i >= 0 && i != home.iconUpdates.callBadgeCount) {
                    home.iconUpdates.callBadgeCount = i;
                    home.updateBadge(1, i);
                    hasUpdate = true;
                }
            }
            if (home.iconUpdates.messageBadgeFlag > 0) {
                i = home.queryMessageBadgeCount();
                if (i >= 0 && i != home.iconUpdates.messageBadgeCount) {
                    home.iconUpdates.messageBadgeCount = i;
                    home.updateBadge(2, i);
                    hasUpdate = true;
                }
            }

            // Refresh the calendar icon when the day changes
            if (home.iconUpdates.calendarEnabled) {
                Calendar cal = Calendar.getInstance();
                // Any nonzero day difference counts, forward or back, and the stored date is reset
                // to midnight of today so the next comparison is day-based.
                if (Math.abs(Util.dayDifference(cal.getTimeInMillis(),
                        home.iconUpdates.calendarDate.getTimeInMillis())) > 0) {
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    home.iconUpdates.calendarDate = cal;
                    // Children 1 through getChildCount() - 2 are checked; for example, 5 children
                    // give pages 1 to 3. Only the first page holding application 3 gets the new
                    // icon and is marked dirty.
                    for (i = 1; i < home.pageContainer.getChildCount() - 1; i++) {
                        SpringBoardPage sp = home.getPage(i);
                        AppItem item = sp.findApplication(3);
                        if (item != null) {
                            item.iconBitmap = home.iconCreator.resolveIcon(null,
                                    item,
                                    new ComponentName(item.getTitle(), ""),
                                    home.getPackageManager());
                            sp.dirty();
                            break;
                        }
                    }
                    hasUpdate = true;
                }
            }

            // Unlike the call and message badges, this count is pushed on every run when it is not
            // negative, and it always sets hasUpdate.
            if (home.iconUpdates.gmailBadgeEnabled) {
                i = home.iconUpdates.gmailBadgeCount;
                if (i >= 0) {
                    home.updateBadge(7, i);
                    hasUpdate = true;
                }
            }

            if (!home.skipItemScan) {
                final Vector<AppItem> items = home.getAllApps(true, true);

                // Only the first item of kind 8 gets feature data, and only when featureSource
                // exists.
                App: for (AppItem item : items) {
                    if (item != null && item.kind == 8
                            && home.featureSource != null) {
                        home.bindFeatureData(home.featureSource.getData(), item);
                        break App;
                    }
                }
            }

            if (home.iconUpdates.reloadPending && null == home.getOpenFolder() && !home.isBusy()) {
                // The flag is cleared before reloading. The reload waits while a folder is open or
                // Home is busy, and it is retried on the next run.
                home.iconUpdates.reloadPending = false;
                home.reloadWorkspace();
            }

            // Call it again after one minute
            if (!home.stopped) {
                home.handler.postDelayed(this, 60000);
            }

            if (!home.stopped && hasUpdate) {
                home.pageContainer.postInvalidate();
            }
        }
    }

}
