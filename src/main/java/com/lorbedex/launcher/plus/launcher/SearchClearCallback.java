/*
 * When the search list reports that it was cleared, this also clears the search bar's text.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * @Description: 清除搜索状态
 */
final class SearchClearCallback implements SearchList.SearchClearListener {
    SearchClearCallback(Home pHome) {
        this.home = pHome;
    }

    @Override
    public final void onClear() {
        this.home.searchBar.clearText();
    }

    final Home home;
}
