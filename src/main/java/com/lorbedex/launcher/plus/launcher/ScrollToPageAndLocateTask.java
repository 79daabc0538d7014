/*
 * Starts locating an app inside a folder that lies past the first cellsPerPage positions. The
 * search listener posts it 200 ms after the selection. page holds the folder's position, not a
 * page number.
 */
package com.lorbedex.launcher.plus.launcher;

final class ScrollToPageAndLocateTask implements Runnable {


    ScrollToPageAndLocateTask(SearchResultSelectListener pListener, int pTargetPage, AppDatabase.AppLocation pOldLocation, SearchList.SearchItem pSearchItem) {
        this.listener = pListener;
        this.page = pTargetPage;
        this.info = pOldLocation;
        this.item = pSearchItem;
    }

    /**
     * Passes the folder's position to scrollToPageOf. ScrollToPageTask then opens the folder.
     */
    public final void run() {
        Home.scrollToPageOf(this.listener.home, this.page, new ScrollToPageTask(this));
    }

    final SearchResultSelectListener listener;
    final int page;
    final AppDatabase.AppLocation info;
    final SearchList.SearchItem item;
}
