/*
 * Counts, per package, the notifications that the accessibility framework reports, and pushes each
 * new total to Home. The counts live only in this service object's map, so they start from zero
 * each time the service is created, and in this code they only grow. The static instance is set in
 * onCreate and cleared in onDestroy, so getInstance returns null between runs.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.view.accessibility.AccessibilityEvent;

import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.activity.BadgeAppSettingsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The badge service: hears each notification that an app posts and counts those of the apps
 * chosen in BadgeAppSettingsActivity; Home shows the count as the app's badge. It runs while the
 * user has it turned on in the accessibility settings.
 */
public class NotificationAccessibilityService extends AccessibilityService {
    private static NotificationAccessibilityService instance;
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** The running service, or null when it is turned off. */
    public static NotificationAccessibilityService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only notification events that carry a Notification and name their package count; toasts
        // arrive with the same event type but without a Notification object.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                || !(event.getParcelableData() instanceof Notification) || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        if (!BadgeAppSettingsActivity.isBadgeApp(this, packageName)) {
            return;
        }
        Integer count = counts.get(packageName);
        // The first notification of a package gives 1, and the third gives 3.
        count = count == null ? 1 : count + 1;
        counts.put(packageName, count);
        Home home = LauncherApp.getInstance().getHome();
        // Without a running Home the count is still kept, and the next notification sends the
        // higher total.
        if (home != null) {
            home.setBadgeCount(packageName, count);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
