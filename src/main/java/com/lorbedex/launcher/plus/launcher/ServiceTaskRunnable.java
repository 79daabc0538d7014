package com.lorbedex.launcher.plus.launcher;

/**
 * Refreshes the worker's service on whichever thread runs this.
 */
final class ServiceTaskRunnable implements Runnable {
      @Override
      public final void run() {
        outer.service.refresh();
      }

    ServiceTaskRunnable(BackgroundService.ServiceWorker paramA) {
      this.outer = paramA;
    }
    final BackgroundService.ServiceWorker outer;
  
}
