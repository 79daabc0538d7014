/*
 * Hands a batch of package names to an applications intent receiver. Each run calls handlePackage
 * once per name, in array order. The array must be non-null, and an empty array does nothing.
 */
package com.lorbedex.launcher.plus.launcher;

final class ApplicationsIntentDispatchRunnable implements Runnable {
    final Home.ApplicationsIntentReceiver receiver;
    final String[] packages;

    ApplicationsIntentDispatchRunnable(Home.ApplicationsIntentReceiver applicationsIntentReceiver, String[] packages) {
        this.receiver = applicationsIntentReceiver;
        this.packages = packages;
    }

    @Override
    public final void run() {
        for (String packageName : packages) {
            receiver.handlePackage(packageName);
        }
    }
}
