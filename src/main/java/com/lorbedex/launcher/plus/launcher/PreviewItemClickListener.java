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
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        PreferenceHelper.savePrefBoolean(this.home, this.home.previewItems.get(i).key, !PreferenceHelper.loadBoolean(this.home, this.home.previewItems.get(i).key, false));
        this.home.previewAdapter.notifyDataSetChanged();
        if (i == 0) {
            if (PreferenceHelper.loadBoolean(this.home, this.home.previewItems.get(i).key, false)) {
                Home home = this.home;
                if (!Util.isDefaultLauncher(home)) {
                    List<IntentFilter> arrayList = new ArrayList();
                    List arrayList2 = new ArrayList();
                    home.getPackageManager().getPreferredActivities(arrayList, arrayList2, null);
                    ComponentName componentName = null;
                    int i2 = 0;
                    while (i2 < arrayList2.size()) {
                        IntentFilter intentFilter = (IntentFilter) arrayList.get(i2);
                        if (intentFilter.hasAction("android.intent.action.MAIN") && intentFilter.hasCategory("android.intent.category.HOME") && intentFilter.hasCategory("android.intent.category.DEFAULT")) {
                            componentName = (ComponentName) arrayList2.get(i2);
                            break;
                        }
                        i2++;
                    }
                    if (componentName != null) {
                        // Briefly enable a stub home activity so the system drops the stored default launcher
                        ComponentName componentName2 = new ComponentName(home, MockHome.class);
                        PackageManager packageManager = home.getPackageManager();
                        packageManager.setComponentEnabledSetting(componentName2, 1, 1);
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.addCategory("android.intent.category.DEFAULT");
                        home.startActivity(intent);
                        packageManager.setComponentEnabledSetting(componentName2, 0, 1);
                        home.startActivity(new Intent(home, Home.class));
                    }
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                    try {
                        home.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        home.startActivity(Intent.createChooser(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), "Choose Home").addFlags(268435456));
                    }
                }
            } else {
                this.home.getPackageManager().clearPackagePreferredActivities(this.home.getPackageName());
                Intent intent2 = new Intent("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.HOME");
                intent2.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                intent2.setFlags(268435456);
                this.home.startActivity(intent2);
                MobclickAgent.onEvent(this.home, "set_not_default_launcher");
            }
        } else if (this.home.previewItems.get(i).key.equals("conf_notification_toggle")) {
            Map hashMap = new HashMap();
            hashMap.put("key_click_notification_from", "val_click_from_preview_mode");
            String str;
            if (PreferenceHelper.isNotificationToggleOn(this.home)) {
                Intent intent2 = new Intent(this.home, BackgroundService.class);
                intent2.putExtra("control", "startNotification");
                this.home.startService(intent2);
                str = "n_toggle_wanna_open";
            } else {
                Intent intent2 = new Intent("com_kukool_action_cancel_notification");
                intent2.putExtra("notification_command", 0);
                intent2.setPackage(this.home.getPackageName());
                this.home.sendBroadcast(intent2);
                str = "n_toggle_wanna_close";
            }
            MobclickAgent.onEvent(this.home, str, hashMap);
        } else if (this.home.previewItems.get(i).key.equals("not_switch_key_kulockscreen_enable")) {
            if (Util.isAppInstalled(this.home, "com.lorbedex.launcher.lockscreen")) {
                ComponentName componentName3 = new ComponentName("com.lorbedex.launcher.lockscreen", "com.lorbedex.launcher.iosapp.lockscreen.SettingsActivity");
                try {
                    Intent intent3 = new Intent();
                    intent3.setComponent(componentName3);
                    intent3.setFlags(335544320);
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
        } else if (this.home.previewItems.get(i).key.contains("not_switch_feed_back")) {
            new FeedbackAgent(this.home).startFeedbackActivity();
            this.home.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
        }
        MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_other", this.home.previewEventNames[i]);
    }
}
