/*
 * Posted 500 ms after a dock locate starts; it ends the dock's locating mode with stopLocating.
 */
package com.lorbedex.launcher.plus.launcher;

final class ShowDockTask implements Runnable {

    ShowDockTask(SearchResultSelectListener pListener) {
        this.listener = pListener;
    }

    public final void run() {
        this.listener.home.dock.stopLocating();
    }

    final SearchResultSelectListener listener;


}
