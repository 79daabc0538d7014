/*
 * Keeps an ongoing status-bar notification whose RemoteViews show battery, torch, mobile-data and
 * Wi-Fi state, each with a button that starts BackgroundService with a control extra. The
 * constructor loads the battery bitmaps, builds the notification and views, then registers
 * StatusReceiver. Each broadcast updates one part and calls postNotification, which rebuilds the
 * whole view set through refresh and posts it again under one fixed id. Battery level and status
 * are cached in fields for those rebuilds, while Wi-Fi, mobile data and torch state are read again
 * from their sources each time.
 */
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
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.lorbedex.launcher.plus.launcher.BackgroundService;
import com.lorbedex.launcher.plus.launcher.R;

public final class StatusNotification
{
  /**
   * Last battery reading; the starting 0 and -1 differ from a real reading, so the first real
   * battery broadcast is drawn.
   */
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
  public static void postNotification(StatusNotification statusNotification)
  {
    // Does nothing until the constructor has created the notification.
    if (statusNotification.notification != null)
    {
      statusNotification.refresh();
      statusNotification.notification.contentView = statusNotification.remoteViews;
      // On API 18 and up the service is also put in the foreground with this notification before
      // the same id is notified again.
      if (Build.VERSION.SDK_INT >= 18)
        statusNotification.service.startForeground(5541, statusNotification.notification);
      try
      {
        statusNotification.notificationManager.notify(5541, statusNotification.notification);
      }
      catch (Exception e)
      {
        // A failed post is printed and ignored; the views stay built for the next attempt.
        e.printStackTrace();
      }
    }
  }

  public StatusNotification(Service service)
  {
    this.service = service;
    this.notificationManager = ((NotificationManager)service.getSystemService("notification"));
    this.wifiManager = ((WifiManager)service.getSystemService("wifi"));
    this.connectivityManager = ((ConnectivityManager)this.service.getSystemService("connectivity"));
    this.warnBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_value_warn);
    this.batteryBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_value);
    this.notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
    // Ongoing notifications are not removed when the user clears notifications.
    this.notification.flags = Notification.FLAG_ONGOING_EVENT;
    // The views exist before the sticky battery state arrives below.
    refresh();
    this.receiver = new StatusReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    filter.addAction("android.intent.action.ANY_DATA_STATE");
    filter.addAction("android.intent.action.BATTERY_CHANGED");
    filter.addAction("kukool.notify.light");
    filter.addAction("com.lorbedex.launcher.notify.data.state");
    service.registerReceiver(this.receiver, filter);
  }

  public final void refresh()
  {
    // Every call drops the previous views and builds a fresh set, so each button and icon below
    // must be applied again.
    if (this.remoteViews != null)
      this.remoteViews = null;
    this.remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.tools_layout_live);
    // Request codes 0 to 5 keep the six PendingIntents apart. Extras do not count when
    // PendingIntents are matched, so with one shared code FLAG_UPDATE_CURRENT would make every
    // button carry the last control value.
    PendingIntent batteryIntent = PendingIntent.getService(this.service, 0, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_batt"), PendingIntent.FLAG_UPDATE_CURRENT);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_batt_parent, batteryIntent);
    PendingIntent torchIntent = PendingIntent.getService(this.service, 1, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_torch"), PendingIntent.FLAG_UPDATE_CURRENT);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_torch_parent, torchIntent);
    PendingIntent mobileDataIntent = PendingIntent.getService(this.service, 2, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_mobiledata"), PendingIntent.FLAG_UPDATE_CURRENT);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_mobiledata_parent, mobileDataIntent);
    PendingIntent wifiIntent = PendingIntent.getService(this.service, 3, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_wifi"), PendingIntent.FLAG_UPDATE_CURRENT);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_wifi_parent, wifiIntent);
    PendingIntent moreIntent = PendingIntent.getService(this.service, 4, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_more"), PendingIntent.FLAG_UPDATE_CURRENT);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_more, moreIntent);
    PendingIntent cleanIntent = PendingIntent.getService(this.service, 5, new Intent(this.service, BackgroundService.class).putExtra("control", "btn_clean"), PendingIntent.FLAG_UPDATE_CURRENT);
    this.remoteViews.setOnClickPendingIntent(R.id.tools_notify_clean, cleanIntent);
    // Uses the cached reading, so a rebuild between battery broadcasts shows the last known level.
    updateBattery(this.batteryLevel, this.batteryStatus);
    updateWifiIcon();
    updateMobileDataIcon();
    // Without a running BackgroundService instance the torch shows off.
    boolean torchOn = false;
    if (BackgroundService.getInstance() != null)
      torchOn = BackgroundService.getInstance().torchOn;
    setTorchIcon(torchOn);
  }

  /**
   * Requires remoteViews to be set. The fill is drawn over the mask from row fillTop down, where
   * fillTop is the empty share of the height. Example: a mask 40 high at level 75 gives fillTop =
   * 10, so rows 10 to 40 are filled.
   */
  final void updateBattery(int level, int status)
  {
    // Status 2 means the battery is charging
    int charging = status == BatteryManager.BATTERY_STATUS_CHARGING ? 1 : 0;
    // The mask is decoded again on each call and sets the icon size.
    Bitmap mask = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_mask);
    // A missing level of -1 pushes fillTop past the bottom: with a mask 40 high, fillTop is
    // (int)(1.01 * 40) = 40, so no fill is drawn.
    int fillTop = (int)((1.0F - level / 100.0F) * mask.getHeight());
    Bitmap icon = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(icon);
    canvas.drawBitmap(mask, 0.0F, 0.0F, null);
    // Levels below 15 take the fill from the warning bitmap, so 14 draws the warning fill and 15
    // the normal one. The fill bitmap's rows from fillTop down are stretched onto the same rows at
    // the mask's size.
    if (level < 15)
      canvas.drawBitmap(this.warnBitmap, new Rect(0, fillTop, this.warnBitmap.getWidth(), this.warnBitmap.getHeight()), new Rect(0, fillTop, mask.getWidth(), mask.getHeight()), new Paint());
    else
      canvas.drawBitmap(this.batteryBitmap, new Rect(0, fillTop, this.batteryBitmap.getWidth(), this.batteryBitmap.getHeight()), new Rect(0, fillTop, mask.getWidth(), mask.getHeight()), new Paint());
    // The charging overlay is drawn at its own size from the top-left corner, not scaled to the
    // mask.
    if (charging != 0)
    {
      Bitmap chargingBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.battery_progress_icon);
      Rect srcRect = new Rect(0, 0, chargingBitmap.getWidth(), chargingBitmap.getHeight());
      Rect dstRect = new Rect(0, 0, chargingBitmap.getWidth(), chargingBitmap.getHeight());
      Paint paint = new Paint();
      canvas.drawBitmap(chargingBitmap, srcRect, dstRect, paint);
    }
    this.remoteViews.setImageViewBitmap(R.id.tools_notify_batt, icon);
    // Shows the level as text, e.g. 75 becomes 75%; a missing level shows as -1%.
    this.remoteViews.setTextViewText(R.id.tools_notify_batt_label, level + "%");
  }

  /**
   * Like the other icon setters, this writes into the current remoteViews, so refresh must have
   * run first.
   */
  final void setTorchIcon(boolean on)
  {
    int iconRes = on ? R.drawable.tool_torch_on : R.drawable.tool_torch_off;
    this.remoteViews.setImageViewResource(R.id.tools_notify_torch, iconRes);
  }

  final void updateMobileDataIcon()
  {
    int iconRes = BackgroundService.isMobileDataEnabled() ? R.drawable.tool_cellular_on : R.drawable.tool_cellular_off;
    this.remoteViews.setImageViewResource(R.id.tools_notify_mobiledata_img, iconRes);
  }

  final void updateWifiIcon()
  {
    int iconRes = this.wifiManager.isWifiEnabled() ? R.drawable.tool_wifi_on : R.drawable.tool_wifi_off;
    this.remoteViews.setImageViewResource(R.id.tools_notify_wifi_img, iconRes);
  }

  public final class StatusReceiver extends BroadcastReceiver
  {
    private StatusReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      // Wi-Fi and mobile-data updates are followed by postNotification, whose refresh reads both
      // sources again before posting.
      if (action.equals("android.net.wifi.WIFI_STATE_CHANGED"))
      {
        StatusNotification.this.updateWifiIcon();
        StatusNotification.postNotification(StatusNotification.this);
      }
      else if (action.equals("com.lorbedex.launcher.notify.data.state"))
      {
        StatusNotification.this.updateMobileDataIcon();
        StatusNotification.postNotification(StatusNotification.this);
      }
      else if (action.equals("kukool.notify.light"))
      {
        // refresh inside postNotification then sets the torch icon again from BackgroundService's
        // torchOn, or off with no instance, so that value is what gets posted.
        boolean torchOn = intent.getBooleanExtra("kukool.notify.light.value", false);
        StatusNotification.this.setTorchIcon(torchOn);
        StatusNotification.postNotification(StatusNotification.this);
      }
      else if (action.equals("android.intent.action.BATTERY_CHANGED"))
      {
        // Missing extras read as -1.
        int level = intent.getIntExtra("level", -1);
        int status = intent.getIntExtra("status", -1);
        // Rebuilds only when level or status changed, since this broadcast also repeats for
        // changes in its other extras.
        if ((StatusNotification.this.batteryLevel != level) || (StatusNotification.this.batteryStatus != status))
        {
          StatusNotification.this.batteryLevel = level;
          StatusNotification.this.batteryStatus = status;
          StatusNotification.this.updateBattery(level, status);
          StatusNotification.postNotification(StatusNotification.this);
        }
      }
    }
  }
}
