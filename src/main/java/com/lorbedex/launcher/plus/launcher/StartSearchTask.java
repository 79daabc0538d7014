/*
 * Runs when the 500 ms search delay ends. If the search layout is still open, it builds a
 * SearchTask for the raw text and the keyword and stores it in home.searchTask, where a later edit
 * can cancel it. It then attaches SearchDoneCallback and executes the task.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * @Description: 开始搜索
 */
final class StartSearchTask implements Runnable {
    StartSearchTask(SearchTextWatcher pSearchTextWatcher, String pInputedText, String pSearchText) {
        this.watcher = pSearchTextWatcher;
        this.text = pInputedText;
        this.keyword = pSearchText;
    }

    public final void run() {
        if (this.watcher.home.searchLayout.opened) {
            this.watcher.home.searchTask = new SearchTask(this.watcher.home, this.watcher.home.searchList, this.watcher.home.searchProvider, this.watcher.home.iconProvider, this.text, this.keyword);
            this.watcher.home.searchTask.callback = new SearchDoneCallback(this);
            this.watcher.home.searchTask.execute();
        }
    }

    final SearchTextWatcher watcher;
    final String text;
    final String keyword;
}
