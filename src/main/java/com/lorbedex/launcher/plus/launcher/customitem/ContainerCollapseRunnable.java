/*
 * A Runnable that calls collapse() on the container it was built with each time it runs.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

final class ContainerCollapseRunnable implements Runnable {

    final WeatherContainerView container;

    ContainerCollapseRunnable(WeatherContainerView weatherContainerView) {
        this.container = weatherContainerView;
    }

    @Override
    public final void run() {
        this.container.collapse();
    }
}
