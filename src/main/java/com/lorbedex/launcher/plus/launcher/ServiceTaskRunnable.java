/*
 * Runs refresh on the BackgroundService held by the given worker.
 */
package com.lorbedex.launcher.plus.launcher;

final class ServiceTaskRunnable implements Runnable {
      @Override
      public final void run() {
        outer.service.refresh();
      }

    ServiceTaskRunnable(BackgroundService.ServiceWorker worker) {
      this.outer = worker;
    }
    final BackgroundService.ServiceWorker outer;
  
}
