/*
 * Content observer that turns every content change into a
 * "com.lorbedex.launcher.notify.data.state" broadcast sent through the given service. It is built
 * with no Handler, so onChange runs on whichever thread delivers the notification.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

final class DataChangeObserver extends ContentObserver{
       DataChangeObserver(BackgroundService service) {
      super(null);
      this.service = service;
    }
  
    @Override
    public final void onChange(boolean selfChange)
    {
      Intent intent = new Intent("com.lorbedex.launcher.notify.data.state");
      this.service.sendBroadcast(intent);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri)
    {
      // Both overloads send the same broadcast, so the changed URI is not passed on.
      Intent intent = new Intent("com.lorbedex.launcher.notify.data.state");
      this.service.sendBroadcast(intent);
    }
    final BackgroundService service;
  }
