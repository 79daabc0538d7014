/*
 * Handles taps on preview-mode items. Every tap first flips the boolean preference keyed by the
 * tapped item and refreshes the adapter. The position or key then picks the action: position 0
 * sets or clears this launcher as the default home, and the notification toggle starts or cancels
 * the notification. The lockscreen entry opens that app's settings or its store listing, and the
 * feedback entry opens the feedback screen. Every tap ends by logging an analytics event named
 * from previewEventNames at the same position.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.plus.launcher.utilities.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PreviewItemClickListener implements AdapterView.OnItemClickListener {
    final Home home;

    PreviewItemClickListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored value is read with a false default and written back negated, so an unset key
        // becomes true on the first tap.
        PreferenceHelper.savePrefBoolean(this.home, this.home.previewItems.get(position).key, !PreferenceHelper.loadBoolean(this.home, this.home.previewItems.get(position).key, false));
        this.home.previewAdapter.notifyDataSetChanged();
        // By this point the preference already holds the new value, so true here means the switch
        // was just turned on.
        if (position == 0) {
            if (PreferenceHelper.loadBoolean(this.home, this.home.previewItems.get(position).key, false)) {
                // If this launcher is already the default home, turning the switch on does nothing
                // further.
                if (!Util.isDefaultLauncher(home)) {
                    List<IntentFilter> filters = new ArrayList<IntentFilter>();
                    List<ComponentName> activities = new ArrayList<ComponentName>();
                    // getPreferredActivities fills two parallel lists, so filters.get(index)
                    // describes activities.get(index). The loop stops at the first stored
                    // preference whose filter handles MAIN with both HOME and DEFAULT.
                    home.getPackageManager().getPreferredActivities(filters, activities, null);
                    ComponentName componentName = null;
                    int index = 0;
                    while (index < activities.size()) {
                        IntentFilter intentFilter = filters.get(index);
                        if (intentFilter.hasAction("android.intent.action.MAIN") && intentFilter.hasCategory("android.intent.category.HOME") && intentFilter.hasCategory("android.intent.category.DEFAULT")) {
                            componentName = activities.get(index);
                            break;
                        }
                        index++;
                    }
                    if (componentName != null) {
                        // Briefly enable a stub home activity so the system drops the stored default launcher
                        ComponentName mockHome = new ComponentName(home, MockHome.class);
                        PackageManager packageManager = home.getPackageManager();
                        // DONT_KILL_APP keeps this process running while the component state
                        // changes.
                        packageManager.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.addCategory("android.intent.category.DEFAULT");
                        // The HOME intent is sent while the stub is enabled. Right after, the stub
                        // goes back to its manifest default state and Home is started again.
                        home.startActivity(intent);
                        packageManager.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                        home.startActivity(new Intent(home, Home.class));
                    }
                    // The system resolver is then opened directly so a home app can be picked;
                    // this happens whether or not a stored default was found.
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                    try {
                        home.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        home.startActivity(Intent.createChooser(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), "Choose Home").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            } else {
                // Turning the switch off clears this package's preferred activities, opens the
                // resolver in a new task so another home can be chosen, and logs an analytics
                // event.
                this.home.getPackageManager().clearPackagePreferredActivities(this.home.getPackageName());
                Intent intent2 = new Intent("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.HOME");
                intent2.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.home.startActivity(intent2);
                MobclickAgent.onEvent(this.home, "set_not_default_launcher");
            }
        } else if (this.home.previewItems.get(position).key.equals("conf_notification_toggle")) {
            // params records that the notification action came from preview mode, and the event
            // name records which way the toggle went.
            Map<String, String> params = new HashMap<String, String>();
            params.put("key_click_notification_from", "val_click_from_preview_mode");
            String event;
            // When PreferenceHelper reports the toggle on, BackgroundService is asked to start the
            // notification; otherwise a cancel broadcast is sent.
            if (PreferenceHelper.isNotificationToggleOn(this.home)) {
                Intent intent2 = new Intent(this.home, BackgroundService.class);
                intent2.putExtra("control", "startNotification");
                this.home.startService(intent2);
                event = "n_toggle_wanna_open";
            } else {
                Intent intent2 = new Intent("com_kukool_action_cancel_notification");
                intent2.putExtra("notification_command", 0);
                // setPackage limits delivery of the cancel broadcast to receivers inside this app.
                intent2.setPackage(this.home.getPackageName());
                this.home.sendBroadcast(intent2);
                event = "n_toggle_wanna_close";
            }
            MobclickAgent.onEvent(this.home, event, params);
        } else if (this.home.previewItems.get(position).key.equals("not_switch_key_kulockscreen_enable")) {
            // The fallbacks are tried in order: open the installed lockscreen app's settings, else
            // its listing through the Play Store app, else the web store page.
            if (Util.isAppInstalled(this.home, "com.lorbedex.launcher.lockscreen")) {
                ComponentName componentName3 = new ComponentName("com.lorbedex.launcher.lockscreen", "com.lorbedex.launcher.iosapp.lockscreen.SettingsActivity");
                try {
                    Intent intent3 = new Intent();
                    intent3.setComponent(componentName3);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.home.startActivity(intent3);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (Util.isAppInstalled(this.home, "com.android.vending")) {
                Util.openInMarket(this.home, "com.lorbedex.launcher.lockscreen", this.home.marketParams);
            } else {
                Intent intent4 = new Intent("android.intent.action.VIEW");
                intent4.setData(Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append("com.lorbedex.launcher.lockscreen").toString()));
                this.home.startActivity(intent4);
            }
        } else if (this.home.previewItems.get(position).key.contains("not_switch_feed_back")) {
            new FeedbackAgent(this.home).startFeedbackActivity();
            // Slide animations replace the default activity transition into the feedback screen.
            this.home.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
        }
        // previewEventNames is indexed by the tapped position for every item, so it needs an entry
        // for each position.
        MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_other", this.home.previewEventNames[position]);
    }
}
