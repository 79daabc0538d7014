/*
 * Timer task that refreshes the service's search data through SearchUtils.update, using the
 * service's searchConfig and searchData. Exceptions are caught and printed.
 */
package com.lorbedex.launcher.plus.launcher;

import com.android.jamal.app.xsearch.utils.SearchUtils;

import java.util.TimerTask;

final class ServiceTimerTask extends TimerTask {
  @Override
  public final void run() {
    BackgroundService service = this.service;
    try {
      SearchUtils.update(service, service.searchConfig, service.searchData);
      return;
    } catch (Exception localException) {
      // Catching here keeps the exception from ending the Timer's thread, which would stop every
      // later run.
      localException.printStackTrace();
    }
  }
  
  ServiceTimerTask(BackgroundService paramBackgroundService) {
    this.service = paramBackgroundService; }
  
  final BackgroundService service;
}
