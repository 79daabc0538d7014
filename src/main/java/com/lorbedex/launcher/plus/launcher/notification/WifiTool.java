/*
 * Shows Wi-Fi as an on/off tool tile and switches it through WifiManager. onStart registers for
 * Wi-Fi state broadcasts and refreshes the tile. Each broadcast runs updateState, which sets icon,
 * label and color, redraws the hosting activity and clears busy. Turning Wi-Fi on sets busy and
 * plays a frame animation on the icon until that next broadcast.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

public final class WifiTool extends ToolItem
{
  /**
   * While true, taps are ignored; only enabling sets it, so turning off is never blocked.
   */
  boolean busy = false;
  private IntentFilter filter;
  WifiReceiver receiver;
  private WifiManager wifiManager;

  public WifiTool(Context paramContext)
  {
    super(paramContext);
    this.wifiManager = ((WifiManager)paramContext.getSystemService("wifi"));
    WifiReceiver localWifiReceiver = new WifiReceiver();
    this.receiver = localWifiReceiver;
    IntentFilter localIntentFilter = new IntentFilter();
    this.filter = localIntentFilter;
    this.filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
  }

  final void updateState()
  {
    this.iconRes = this.wifiManager.isWifiEnabled() ? R.drawable.tool_wifi_on : R.drawable.tool_wifi_off;
    setLabel(R.string.notify_wifi);
    this.colorRes = this.wifiManager.isWifiEnabled() ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
    ((AllToolsActivity)this.context).refresh();
    // WIFI_STATE_CHANGED is also sent for the enabling step, so busy can clear and the off icon
    // return before Wi-Fi is fully on.
    this.busy = false;
  }

  @Override
  public final void onClick()
  {
    MobclickAgent.onEvent(this.context, "tools_clicked", "wifi");
    // The analytics event above is still recorded for ignored taps.
    if (this.busy)
      return;
    if (this.wifiManager.isWifiEnabled())
    {
      this.wifiManager.setWifiEnabled(false);
      return;
    }
    this.busy = true;
    // iconView must be set before a tap that enables Wi-Fi, and frame_wifi must be an
    // AnimationDrawable for the cast.
    ImageView localImageView = this.iconView;
    localImageView.setImageResource(R.drawable.frame_wifi);
    ((AnimationDrawable)localImageView.getDrawable()).start();
    this.wifiManager.setWifiEnabled(true);
  }

  @Override
  public final void onStart()
  {
    this.context.registerReceiver(this.receiver, this.filter);
    updateState();
  }

  @Override
  public final void onStop()
  {
    this.context.unregisterReceiver(this.receiver);
  }

  @Override
  public final void openSettings()
  {
    Intent localIntent = new Intent();
    // Opens the system Wi-Fi settings screen by its standard action.
    localIntent.setAction("android.settings.WIFI_SETTINGS");
    this.context.startActivity(localIntent);
  }

  private final class WifiReceiver extends BroadcastReceiver
  {
    private WifiReceiver()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if ("android.net.wifi.WIFI_STATE_CHANGED".equals(paramIntent.getAction()))
        WifiTool.this.updateState();
    }
  }
}
