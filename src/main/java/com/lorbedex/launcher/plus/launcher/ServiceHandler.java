/*
 * Handler that calls refresh on its BackgroundService for messages with what 0 and ignores all
 * others. It is built with the no-argument constructor, so it runs on the looper of the thread
 * that creates it.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
   
    ServiceHandler(BackgroundService paramBackgroundService) { this.service = paramBackgroundService; }
    
    final BackgroundService service;
    
   @Override
   public final void handleMessage(Message paramMessage) {
     if (paramMessage.what != 0) return; 
           service.refresh();
           return; 
    }
}
