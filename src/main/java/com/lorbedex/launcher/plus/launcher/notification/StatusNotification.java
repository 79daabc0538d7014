package com.lorbedex.launcher.plus.launcher.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.lorbedex.launcher.plus.launcher.BackgroundService;
import com.lorbedex.launcher.plus.launcher.R;

/**
 * Ongoing notification with battery, torch, mobile data and Wi-Fi controls. It is kept current by
 * a receiver registered on the owning service at construction.
 */
public final class StatusNotification
{
  int batteryLevel = 0;
  int batteryStatus = -1;
  private Bitmap batteryBitmap;
  private ConnectivityManager connectivityManager;
  public Notification notification;
  public NotificationManager notificationManager;
  public StatusReceiver receiver;
  public RemoteViews remoteViews;
  public Service service;
  private Bitmap warnBitmap;
  private WifiManager wifiManager;

  // Rebuilds the remote views and re-posts the ongoing notification
  public static void postNotification(StatusNotification paramStatusNotification)
  {
    if (paramStatusNotification.notification != null)
    {
      paramStatusNotification.refresh();
      paramStatusNotification.notification.contentView = paramStatusNotification.remoteViews;
      // From API 18 the notification is also made the service's foreground notification. It uses
      // the same id 5541 as notify, so both calls update one entry.
      if (Build.VERSION.SDK_INT >= 18)
        paramStatusNotification.service.startForeground(5541, paramStatusNotification.notification);
      try
      {
        // A failed post is only logged, and the rebuilt views stay in place for the next post.
        paramStatusNotification.notificationManager.notify(5541, paramStatusNotification.notification);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public StatusNotification(Service paramService)
  {
    this.service = paramService;
    this.notificationManager = ((NotificationManager)paramService.getSystemService("notification"));
    this.wifiManager = ((WifiManager)paramService.getSystemService("wifi"));
    this.connectivityManager = ((ConnectivityManager)this.service.getSystemService("connectivity"));
    this.warnBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_value_warn);
    this.batteryBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_value);
    this.notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
    this.notification.flags = Notification.FLAG_ONGOING_EVENT;
    // The views exist before the sticky battery state arrives below.
    refresh();
    StatusReceiver localStatusReceiver = new StatusReceiver();
    this.receiver = localStatusReceiver;
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    localIntentFilter.addAction("android.intent.action.ANY_DATA_STATE");
    localIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
    localIntentFilter.addAction("kukool.notify.light");
    localIntentFilter.addAction("com.lorbedex.launcher.notify.data.state");
    // Battery changes are a sticky broadcast, so registering delivers the current battery state
    // right away.
    paramService.registerReceiver(this.receiver, localIntentFilter);
  }

  public final void refresh()
  {
    if (this.remoteViews != null)
      this.remoteViews = null;
    // A fresh RemoteViews is built on every refresh because RemoteViews records each setter call.
    // Reusing one would pile up actions.
    this.remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.tools_layout_live);
    // Request codes 0 to 5 keep the six PendingIntents apart. The intents differ only in their
    // extras, which do not make PendingIntents distinct.
    PendingIntent localPendingIntent1 = PendingIntent.getService(this.service, 0, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_batt"), 134217728);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_batt_parent, localPendingIntent1);
    PendingIntent localPendingIntent2 = PendingIntent.getService(this.service, 1, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_torch"), 134217728);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_torch_parent, localPendingIntent2);
    PendingIntent localPendingIntent3 = PendingIntent.getService(this.service, 2, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_mobiledata"), 134217728);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_mobiledata_parent, localPendingIntent3);
    PendingIntent localPendingIntent4 = PendingIntent.getService(this.service, 3, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_wifi"), 134217728);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_wifi_parent, localPendingIntent4);
    PendingIntent localPendingIntent5 = PendingIntent.getService(this.service, 4, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_more"), 134217728);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_more, localPendingIntent5);
    PendingIntent localPendingIntent6 = PendingIntent.getService(this.service, 5, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_clean"), 134217728);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_clean, localPendingIntent6);
    // Uses the last cached values. Before any battery broadcast these are level 0 and status -1.
    updateBattery(this.batteryLevel, this.batteryStatus);
    updateWifiIcon();
    updateMobileDataIcon();
    boolean bool = false;
    if (BackgroundService.getInstance() != null)
      bool = BackgroundService.getInstance().torchOn;
    // Torch state comes from the running service. If the service is absent, the icon shows off.
    setTorchIcon(bool);
  }

  /**
   * Requires remoteViews to be set. The fill is drawn over the mask from row j down, where j is
   * the empty share of the height. Example: a mask 40 high at level 75 gives j = 10, so rows 10 to
   * 40 are filled.
   */
  final void updateBattery(int paramInt1, int paramInt2)
  {
    // Status 2 means the battery is charging
    int i = paramInt2 == 2 ? 1 : 0;
    Bitmap localBitmap1 = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_mask);
    int j = (int)((1.0F - paramInt1 / 100.0F) * localBitmap1.getHeight());
    Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1.getWidth(), localBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap2);
    localCanvas.drawBitmap(localBitmap1, 0.0F, 0.0F, null);
    // Below 15 percent the warn bitmap replaces the normal fill.
    if (paramInt1 < 15)
      localCanvas.drawBitmap(this.warnBitmap, new Rect(0, j, this.warnBitmap.getWidth(), this.warnBitmap.getHeight()), new Rect(0, j, localBitmap1.getWidth(), localBitmap1.getHeight()), new Paint());
    else
      localCanvas.drawBitmap(this.batteryBitmap, new Rect(0, j, this.batteryBitmap.getWidth(), this.batteryBitmap.getHeight()), new Rect(0, j, localBitmap1.getWidth(), localBitmap1.getHeight()), new Paint());
    // The charging overlay is drawn at its own size from the top-left corner and is not scaled to
    // the mask.
    if (i != 0)
    {
      Bitmap localBitmap3 = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.battery_progress_icon);
      Rect localRect1 = new Rect(0, 0, localBitmap3.getWidth(), localBitmap3.getHeight());
      Rect localRect2 = new Rect(0, 0, localBitmap3.getWidth(), localBitmap3.getHeight());
      Paint localPaint = new Paint();
      localCanvas.drawBitmap(localBitmap3, localRect1, localRect2, localPaint);
    }
    this.remoteViews.setImageViewBitmap(R.id.tools_notify_batt, localBitmap2);
    // A broadcast without a level extra gives -1 here, which shows as "-1%".
    this.remoteViews.setTextViewText(R.id.tools_notify_batt_label, paramInt1 + "%");
  }

  final void setTorchIcon(boolean paramBoolean)
  {
    int i = paramBoolean ? R.drawable.tool_torch_on : R.drawable.tool_torch_off;
    this.remoteViews.setImageViewResource(R.id.tools_notify_torch, i);
  }

  final void updateMobileDataIcon()
  {
    int i = BackgroundService.isMobileDataEnabled() ? R.drawable.tool_cellular_on : R.drawable.tool_cellular_off;
    this.remoteViews.setImageViewResource(R.id.tools_notify_mobiledata_img, i);
  }

  final void updateWifiIcon()
  {
    int i = this.wifiManager.isWifiEnabled() ? R.drawable.tool_wifi_on : R.drawable.tool_wifi_off;
    this.remoteViews.setImageViewResource(R.id.tools_notify_wifi_img, i);
  }

  public final class StatusReceiver extends BroadcastReceiver
  {
    private StatusReceiver()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      String str = paramIntent.getAction();
      // Each branch updates one part and then re-posts. Posting calls refresh, which rebuilds
      // every part from current state.
      if (str.equals("android.net.wifi.WIFI_STATE_CHANGED"))
      {
        StatusNotification.this.updateWifiIcon();
        StatusNotification.postNotification(StatusNotification.this);
      }
      else if (str.equals("com.lorbedex.launcher.notify.data.state"))
      {
        StatusNotification.this.updateMobileDataIcon();
        StatusNotification.postNotification(StatusNotification.this);
      }
      else if (str.equals("kukool.notify.light"))
      {
        // A missing extra is read as torch off.
        boolean bool = paramIntent.getBooleanExtra("kukool.notify.light.value", false);
        StatusNotification.this.setTorchIcon(bool);
        StatusNotification.postNotification(StatusNotification.this);
      }
      else if (str.equals("android.intent.action.BATTERY_CHANGED"))
      {
        int i = paramIntent.getIntExtra("level", -1);
        int j = paramIntent.getIntExtra("status", -1);
        // Re-posts only when level or status changed, so battery broadcasts that differ only in
        // other fields cause no redraw.
        if ((StatusNotification.this.batteryLevel != i) || (StatusNotification.this.batteryStatus != j))
        {
          StatusNotification.this.batteryLevel = i;
          StatusNotification.this.batteryStatus = j;
          StatusNotification.this.updateBattery(i, j);
          StatusNotification.postNotification(StatusNotification.this);
        }
      }
    }
  }
}
