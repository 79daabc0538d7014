package com.lorbedex.launcher.plus.launcher;

final class LocateAppDockTask implements Runnable {

    LocateAppDockTask(SearchResultSelectListener pListener, AppDatabase.AppLocation pAppLocation, SearchList.SearchItem pSearchItem) {
        this.listener = pListener;
        this.info = pAppLocation;
        this.item = pSearchItem;
    }

    /**
     * Passes the app's position inside its folder to runIfInOpenFolder, with JiggleAppDockTask as its
     * follow-up.
     */
    public final void run() {
        Home.runIfInOpenFolder(this.listener.home, this.info.position, new JiggleAppDockTask(this));
    }

    final SearchResultSelectListener listener;
    final AppDatabase.AppLocation info;
    final SearchList.SearchItem item;

}
