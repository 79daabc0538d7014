/*
 * Called when a search finishes. It shows the result list only if the search layout is still open,
 * so a layout closed in the meantime stays as it is.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

final class SearchDoneCallback implements SearchTask.SearchTaskCallback {

    SearchDoneCallback(StartSearchTask pStartSearchTask) {
        this.task = pStartSearchTask;
    }

    @Override
    public final void onSearchFinished() {
        if (this.task.watcher.home.searchLayout.opened) {
            this.task.watcher.home.searchList.setVisibility(View.VISIBLE);
        }
    }

    final StartSearchTask task;

}
