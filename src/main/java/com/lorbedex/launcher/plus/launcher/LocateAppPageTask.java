/*
 * Locates a searched app that sits directly on a home page. The search listener posts it 200 ms
 * after the selection when the app is in no folder and its position is at least cellsPerPage. It
 * scrolls to that position's page and then jiggles the app there.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * @Description: 定位app所在页面
 */
final class LocateAppPageTask implements Runnable {
    LocateAppPageTask(SearchResultSelectListener pListener, AppDatabase.AppLocation pOldLocation, SearchList.SearchItem pSearchItem) {
        this.listener = pListener;
        this.info = pOldLocation;
        this.item = pSearchItem;
    }

    /**
     * Passes info.position to scrollToPageOf with JiggleAppPageTask as its follow-up.
     */
    public final void run() {
        Home.scrollToPageOf(this.listener.home, this.info.position, new JiggleAppPageTask(this));
    }

    final SearchResultSelectListener listener;
    final AppDatabase.AppLocation info;
    final SearchList.SearchItem item;
}
