/*
 * When list scrolling stops, makes sure every visible app row has its icon loaded and is enabled,
 * and disables all other rows. The adapter is refreshed only if a new icon was loaded.
 */
package com.lorbedex.launcher.plus.launcher;

import android.widget.AbsListView;

final class FolderScrollListener implements AbsListView.OnScrollListener {

    final ActivityFolderManagement activity;

    FolderScrollListener(ActivityFolderManagement activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int headers = activity.listView.getHeaderViewsCount();
            int first = activity.listView.getFirstVisiblePosition();
            int last = activity.listView.getLastVisiblePosition();
            boolean loaded = false;
            // ListView positions count header views, so the adapter index is position minus
            // headers. For example, with one header and positions 0 to 5 visible, adapter items 0
            // to 4 are handled.
            for (int position = first; position <= last; position++) {
                if (position >= headers) {
                    AppItem item = activity.adapter.getItem(position - headers);
                    if (item.iconBitmap == null) {
                        IconCreator.loadIconSync(item);
                        loaded = true;
                    }
                    item.setEnabled(true);
                }
            }

            // Rows off the screen are disabled.
            for (int position = headers; position < activity.adapter.getCount() + headers; position++)
                if (position < first || position > last)
                    activity.adapter.getItem(position - headers).setEnabled(false);

            // Skipped when every visible icon was already loaded, so no redraw happens that would
            // change nothing.
            if (loaded)
                activity.adapter.notifyDataSetChanged();
        }
    }
}
