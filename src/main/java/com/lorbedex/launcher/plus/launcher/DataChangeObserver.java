package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * With a null handler, onChange runs on the thread delivering the notification. Both overloads
 * send the same broadcast, ignoring selfChange and uri.
 */
final class DataChangeObserver extends ContentObserver{
       DataChangeObserver(BackgroundService paramBackgroundService) {
      super(null);
      this.service = paramBackgroundService;
    }
  
    @Override
    public final void onChange(boolean paramBoolean)
    {
      Intent new_dataIntent = new Intent("com.lorbedex.launcher.notify.data.state");
      this.service.sendBroadcast(new_dataIntent);
    }

    @Override
    public final void onChange(boolean paramBoolean, Uri paramUri)
    {
      Intent localIntent = new Intent("com.lorbedex.launcher.notify.data.state");
      this.service.sendBroadcast(localIntent);
    }
    final BackgroundService service;
  }
