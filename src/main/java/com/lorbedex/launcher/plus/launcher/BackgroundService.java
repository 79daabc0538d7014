/*
 * Runs a long-lived service that hosts the launcher's notification-bar tools. onCreate publishes
 * the instance through a static field, creates the torch, registers a receiver for the cancel,
 * restart and torch-state broadcasts, watches the mobile-data setting, and starts an hourly timer
 * task with the stored news server address. Each onStartCommand runs the command named in the
 * intent's control extra and then sends message 0 to the handler. onDestroy undoes each of those
 * registrations and clears the static instance, so the static getters answer only while the
 * service runs.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.jamal.app.xsearch.model.TrendingNews;
import com.lorbedex.launcher.plus.launcher.customitem.CleanMemoryItem;
import com.lorbedex.launcher.plus.launcher.notification.AllToolsActivity;
import com.lorbedex.launcher.plus.launcher.notification.StatusNotification;
import com.lorbedex.launcher.plus.launcher.notification.TorchView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The notification bar's service: it owns the ongoing status notification and the torch, and runs
 * the command that each start names in its "control" extra (the notification's buttons).
 */
public class BackgroundService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     * getTorch relies on this.
     */
    private static BackgroundService instance;
    /**
     * Wall-clock time of the last torch toggle from the notification button. It stays 0 until the
     * first toggle.
     */
    private static long torchToggleTime;

    /**
     * Copied by ServiceWorker from the torch broadcast's extra. It is false when the extra is
     * missing.
     */
    public boolean torchOn;
    TorchView torch;
    StatusNotification statusNotification;
    final Handler handler = new ServiceHandler(this);
    private ServiceWorker worker;
    /** Tells the mobile-data tile that the mobile-data setting changed. */
    private final DataChangeObserver dataObserver = new DataChangeObserver(this);
    /** The news SDK's update (ServiceTimerTask), hourly: the news server's address and the news it last read. */
    String searchConfig;
    final ArrayList<TrendingNews> searchData = new ArrayList<TrendingNews>();
    private Timer searchTimer;

    public static BackgroundService getInstance() {
        return instance;
    }

    public static TorchView getTorch() {
        return instance == null ? null : instance.torch;
    }

    public static long getTorchToggleTime() {
        return torchToggleTime;
    }

    /**
     * Goes through the application context that LauncherApp holds, so it works without a running
     * service instance.
     */
    public static boolean isMobileDataEnabled() {
        return ((TelephonyManager) LauncherApp.appContext.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
    }

    public static void setMobileDataEnabled(boolean enabled) {
        ((TelephonyManager) LauncherApp.appContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        torch = new TorchView(this);
        // Registered before the notification's receiver, so the torch state is current when the
        // notification redraws on the same broadcast.
        worker = new ServiceWorker();
        IntentFilter filter = new IntentFilter("com_kukool_action_cancel_notification");
        filter.addAction("com_kukool_action_restart_notification");
        filter.addAction("kukool.notify.light");
        registerReceiver(worker, filter);
        getContentResolver().registerContentObserver(Settings.Global.getUriFor("mobile_data"), false, dataObserver);
        // Uses the news_server string resource when no value is stored.
        searchConfig = PreferenceHelper.loadStringWithDefault(this, "news_server", getString(R.string.news_server));
        searchTimer = new Timer(true);
        // The first run is immediate (delay 0) and then repeats every 3,600,000 ms. The timer's
        // thread is a daemon, so it does not keep the process alive.
        searchTimer.schedule(new ServiceTimerTask(this), 0, 60 * 60 * 1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives null, which matches no branch, so only the
        // handler message below is sent.
        String control = intent == null ? null : intent.getStringExtra("control");
        if ("startNotification".equals(control)) {
            // The notification is built once, and repeated starts keep the existing one.
            if (statusNotification == null) {
                statusNotification = new StatusNotification(this);
            }
        } else if ("btn_batt".equals(control)) {
            startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("btn_torch".equals(control)) {
            // The toggle follows TorchView's own flag. The broadcast then carries the new state,
            // and ServiceWorker copies it into torchOn.
            if (torch.torchOn) {
                torch.hide();
            } else {
                torch.show();
            }
            torchToggleTime = System.currentTimeMillis();
            sendBroadcast(new Intent("kukool.notify.light").putExtra("kukool.notify.light.value", torch.torchOn));
        } else if ("btn_mobiledata".equals(control)) {
            // Flips the current setting. The content observer on mobile_data then sees the change.
            setMobileDataEnabled(!isMobileDataEnabled());
        } else if ("btn_wifi".equals(control)) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        } else if ("btn_more".equals(control)) {
            startActivity(new Intent(this, AllToolsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("btn_clean".equals(control)) {
            CleanMemoryItem.cleanMemory(this);
        }
        // Sent after every start, including unknown commands.
        handler.sendEmptyMessage(0);
        // START_STICKY lets the system recreate the service after it is killed, and such a restart
        // can deliver a null intent, which the check above handles.
        return START_STICKY;
    }

    /** Posts the status notification again with the current state, while it is shown. */
    final void refresh() {
        if (statusNotification != null) {
            StatusNotification.postNotification(statusNotification);
        }
    }

    /**
     * Does nothing when no notification exists, so a second call has no effect. Otherwise it
     * unregisters the notification's receiver, leaves the foreground state, cancels id 5541 and
     * drops the reference, so the next startNotification builds a new notification.
     */
    private void cancelNotification() {
        if (statusNotification != null) {
            unregisterReceiver(statusNotification.receiver);
            stopForeground(true);
            statusNotification.notificationManager.cancel(5541);
            statusNotification = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelNotification();
        // Each registration made in onCreate is undone here. Unregistering a receiver that was
        // never registered throws, so this relies on onCreate having run.
        unregisterReceiver(worker);
        getContentResolver().unregisterContentObserver(dataObserver);
        searchTimer.cancel();
        torch.hide();
        // Cleared after the torch is hidden, so getTorch answers null from here on.
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Receives the settings' cancel and restart of the notification and the torch state. */
    final class ServiceWorker extends BroadcastReceiver {
        final BackgroundService service = BackgroundService.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com_kukool_action_cancel_notification".equals(action)) {
                service.cancelNotification();
            } else if ("com_kukool_action_restart_notification".equals(action)) {
                // The restart is posted to the handler through ServiceTaskRunnable instead of
                // running inside onReceive.
                service.handler.post(new ServiceTaskRunnable(this));
            } else {
                // Any other action is the torch broadcast, and a missing extra counts as off.
                service.torchOn = intent.getBooleanExtra("kukool.notify.light.value", false);
            }
        }
    }
}
