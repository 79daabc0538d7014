/*
 * Runs WeatherContainerView.finishCollapse for the runner's container when no view Animation was
 * started to trigger it.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

final class DelayedEndRunnable implements Runnable {

    final LaunchAnimationRunnable runner;

    DelayedEndRunnable(LaunchAnimationRunnable launchAnimationRunnable) {
        this.runner = launchAnimationRunnable;
    }

    @Override
    public final void run() {
        WeatherContainerView.finishCollapse(this.runner.container);
    }
}
