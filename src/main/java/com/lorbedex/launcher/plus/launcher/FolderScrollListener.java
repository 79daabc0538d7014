package com.lorbedex.launcher.plus.launcher;

import android.widget.AbsListView;

final class FolderScrollListener implements android.widget.AbsListView.OnScrollListener {

    final ActivityFolderManagement activity;

    FolderScrollListener(ActivityFolderManagement activityfoldermanagement) {
        activity = activityfoldermanagement;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        // Runs only when scrolling stops (0 is SCROLL_STATE_IDLE), so icons are not loaded during
        // a fling.
        if (i == 0) {
            int j = activity.listView.getHeaderViewsCount();
            int k = activity.listView.getFirstVisiblePosition();
            int l = activity.listView.getLastVisiblePosition();
            boolean flag = false;
            for (int i1 = k; i1 <= l; i1++) {
                // Rows below the header count are list headers. Adapter positions are list
                // positions minus that count.
                if (i1 >= j) {
                    com.lorbedex.launcher.plus.launcher.AppItem appitem = (com.lorbedex.launcher.plus.launcher.AppItem) activity.adapter.getItem(i1 - j);
                    if (appitem.iconBitmap == null) {
                        IconCreator.loadIconSync(appitem);
                        flag = true;
                    }
                    appitem.setEnabled(true);
                }
            }

            // Rows off the screen are disabled.
            for (int i1 = j; i1 < activity.adapter.getCount() + j; i1++)
                if (i1 < k || i1 > l)
                    ((com.lorbedex.launcher.plus.launcher.AppItem) activity.adapter.getItem(i1 - j)).setEnabled(false);

            // Refreshes the list only if at least one icon was loaded in this pass.
            if (flag)
                activity.adapter.notifyDataSetChanged();
        }
    }
}
