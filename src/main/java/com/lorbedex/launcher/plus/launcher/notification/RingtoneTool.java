/*
 * Shows the phone's ringer mode as a tool tile and steps it through silent, vibrate and normal on
 * each tap. onStart registers a receiver for ringer-mode broadcasts and reads the current mode;
 * onStop unregisters it, so the two must be called in pairs. onClick only asks AudioManager for
 * the next mode. The broadcast that follows reaches updateState, which sets label, icon and color
 * and makes the hosting activity redraw.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

public final class RingtoneTool extends ToolItem
{
  private final AudioManager audioManager;
  private final IntentFilter filter;
  private final RingerReceiver receiver;

  public RingtoneTool(Context paramContext)
  {
    super(paramContext);
    this.audioManager = ((AudioManager)this.context.getSystemService("audio"));
    this.receiver = new RingerReceiver();
    IntentFilter localIntentFilter = new IntentFilter();
    this.filter = localIntentFilter;
    this.filter.addAction("android.media.RINGER_MODE_CHANGED");
  }

  @Override
  public final void onClick()
  {
    MobclickAgent.onEvent(this.context, "tools_clicked", "ringtone");
    // Cycles silent -> vibrate -> normal -> silent
    switch (this.audioManager.getRingerMode())
    {
    case AudioManager.RINGER_MODE_SILENT:
      this.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
      return;
    case AudioManager.RINGER_MODE_VIBRATE:
      this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
      return;
    case AudioManager.RINGER_MODE_NORMAL:
      this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      return;
    // Any other mode reported by AudioManager leaves the ringer unchanged.
    default:
      return;
    }
  }

  /**
   * The context must be an AllToolsActivity or the final cast throws. All three modes use the same
   * on color; an unknown mode keeps the previous label and icon but still triggers a redraw.
   */
  final void updateState()
  {
    switch (this.audioManager.getRingerMode())
    {
    case AudioManager.RINGER_MODE_SILENT:
      setLabel(R.string.notify_ringtone_slince);
      this.iconRes = R.drawable.tool_ringtone_off;
      this.colorRes = R.color.notify_txt_on_color;
      break;
    case AudioManager.RINGER_MODE_VIBRATE:
      setLabel(R.string.notify_ringtone_vibrator);
      this.iconRes = R.drawable.tool_vibrate_on;
      this.colorRes = R.color.notify_txt_on_color;
      break;
    case AudioManager.RINGER_MODE_NORMAL:
      setLabel(R.string.notify_ringtone);
      this.iconRes = R.drawable.tool_ringtone_on;
      this.colorRes = R.color.notify_txt_on_color;
      break;
    default:
      break;
    }
    ((AllToolsActivity)this.context).refresh();
  }

  @Override
  public final void onStart()
  {
    // Registering before reading the mode means a change right after the read still arrives as a
    // broadcast.
    this.context.registerReceiver(this.receiver, this.filter);
    updateState();
  }

  @Override
  public final void onStop()
  {
    // Unregistering a receiver that is not registered throws, so onStop must follow a matching
    // onStart.
    this.context.unregisterReceiver(this.receiver);
  }

  @Override
  public final void openSettings()
  {
    Intent localIntent = new Intent();
    // Targets the system sound settings screen by explicit component; startActivity throws if that
    // screen does not exist.
    localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SoundSettings"));
    localIntent.setAction("android.intent.action.VIEW");
    this.context.startActivity(localIntent);
  }

  private final class RingerReceiver extends BroadcastReceiver
  {
    private RingerReceiver()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if ("android.media.RINGER_MODE_CHANGED".equals(paramIntent.getAction()))
        RingtoneTool.this.updateState();
    }
  }
}
