/*
 * Holds a tool tile's shared state (context, label text, icon and color resource ids, icon view)
 * and declares the click, start, stop and settings hooks each tool implements.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.Context;
import android.widget.ImageView;

public abstract class ToolItem
{
  public ToolCallback callback;
  Context context;
  int iconRes;
  ImageView iconView;
  String label;
  int colorRes;

  public ToolItem(Context paramContext)
  {
    this.context = paramContext;
  }

  public final void setLabel(int paramInt)
  {
    this.label = this.context.getResources().getString(paramInt);
  }

  public abstract void onClick();

  public abstract void onStart();

  public abstract void onStop();

  public abstract void openSettings();
}
