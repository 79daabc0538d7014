/*
 * Toggles screen auto-rotation by writing the system accelerometer_rotation setting, where 1
 * counts as on and any other value as off. onClick flips the stored value and announces the change
 * on the setting's URI. Then updateState reads it back to set label, icon and color and make the
 * hosting activity redraw. onStart only refreshes the tile and onStop does nothing.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

public final class RotateTool extends ToolItem
{
  private final RotationObserver observer;

  public RotateTool(Context paramContext)
  {
    super(paramContext);
    RotationObserver localRotationObserver = new RotationObserver(new Handler());
    this.observer = localRotationObserver;
  }

  @Override
  public final void onClick()
  {
    MobclickAgent.onEvent(this.context, "tools_clicked", "rotate");
    // A missing setting reads as 0, so the first tap on such a device writes 1.
    if (getRotationSetting(this.context) == 1)
    {
      setRotationSetting(this.context.getContentResolver(), 0);
      this.colorRes = R.color.notify_txt_off_color;
    }
    else
    {
      setRotationSetting(this.context.getContentResolver(), 1);
      this.colorRes = R.color.notify_txt_on_color;
    }
    updateState();
  }

  @Override
  public final void onStart()
  {
    updateState();
  }

  @Override
  public final void onStop()
  {
  }

  /**
   * The context must be an AllToolsActivity for the redraw cast to succeed.
   */
  final void updateState()
  {
    if (getRotationSetting(this.context) == 1)
    {
      setLabel(R.string.notify_rotate_on);
      this.iconRes = R.drawable.tool_rotate_on;
      this.colorRes = R.color.notify_txt_on_color;
    }
    else
    {
      setLabel(R.string.notify_rotate_off);
      this.iconRes = R.drawable.tool_rotate_off;
      this.colorRes = R.color.notify_txt_off_color;
    }
    ((AllToolsActivity)this.context).refresh();
  }

  /**
   * Returns 0 when the setting does not exist, after printing the stack trace.
   */
  private static int getRotationSetting(Context paramContext)
  {
    int i = 0;
    try
    {
      i = Settings.System.getInt(paramContext.getContentResolver(), "accelerometer_rotation");
    }
    catch (Settings.SettingNotFoundException localSettingNotFoundException)
    {
      localSettingNotFoundException.printStackTrace();
    }
    return i;
  }

  private static void setRotationSetting(ContentResolver paramContentResolver, int paramInt)
  {
    Uri localUri = Settings.System.getUriFor("accelerometer_rotation");
    Settings.System.putInt(paramContentResolver, "accelerometer_rotation", paramInt);
    // Notifying the URI wakes content observers registered for this setting.
    paramContentResolver.notifyChange(localUri, null);
  }

  @Override
  public final void openSettings()
  {
    Intent localIntent = new Intent();
    // Opens the system display settings screen by explicit component.
    localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DisplaySettings"));
    localIntent.setAction("android.intent.action.VIEW");
    this.context.startActivity(localIntent);
  }

  /**
   * Calls updateState whenever the content it is registered for changes; the handler passed in
   * decides which thread runs onChange.
   */
  private final class RotationObserver extends ContentObserver
  {
    ContentResolver resolver = RotateTool.this.context.getContentResolver();

    public RotationObserver(Handler paramHandler)
    {
      super(paramHandler);
    }

    @Override
    public final void onChange(boolean paramBoolean)
    {
      super.onChange(paramBoolean);
      RotateTool.this.updateState();
    }
  }
}
