/*
 * Rebuilds the home screen pages after the user confirms the reset dialog. It takes all apps from
 * Home, sorts them by title and writes them page by page into a reused array of cellsPerPage
 * slots. It then removes the pages it no longer needs, saves the layout and refreshes the view and
 * page indicator.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Collections;
import java.util.Vector;

final class IconRearrangeListener implements DialogInterface.OnClickListener {
    final ResetConfirmClickListener parent;
    final Home home;

    IconRearrangeListener(ResetConfirmClickListener parent, Home home) {
        this.parent = parent;
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i;
        // Sorted in place with IconComparator, so the Vector returned by getAllApps is reordered.
        Vector<AppItem> apps = this.home.getAllApps(false, false);
        Collections.sort(apps, new IconComparator(this));
        AppItem[] cellsPage = new AppItem[CellBounds.cellsPerPage];
        int index = 0;
        // Pages are numbered from 1 here; each flush fills page currentPage, adding pages to Home
        // when there are too few.
        int currentPage = 1;
        // fill pages in sorted order, one full page at a time
        for (i = 0; i < apps.size(); i++) {
            AppItem app = apps.get(i);
            int index2 = index + 1;
            cellsPage[index] = app;
            // Flushes when the array is full or on the last app. With 16 cells and 20 apps, apps 0
            // to 15 go to page 1 and apps 16 to 19 go to page 2, which leaves currentPage at 3.
            if (index2 >= CellBounds.cellsPerPage || i == apps.size() - 1) {
                while (home.getPageCount() < currentPage) {
                    home.addPage();
                }
                home.getPage(currentPage).setIcons(cellsPage, true);
                // Clearing the array keeps a shorter final page from holding the previous page's
                // apps after its own.
                for (int j = 0; j < cellsPage.length; j++) {
                    cellsPage[j] = null;
                }
                currentPage++;
                index2 = 0;
            }
            index = index2;
        }
        // drop the pages left over after rearranging
        while (true) {
            // Keeps destroying the page numbered by the current count until fewer than currentPage
            // pages remain. In the 20-app case the count ends at 2. With no apps currentPage stays
            // 1, so pages are removed until the count is 0.
            i = home.getPageCount();
            if (i < currentPage) {
                break;
            }
            home.getPage(i).destroy(false);
            home.pageContainer.removeViewAt(i);
        }
        // Saved only after all pages are rebuilt and trimmed, so the stored layout matches what is
        // then refreshed on screen.
        home.persistLayout();
        home.refresh();
        home.refreshIndicator();
        Toast.makeText(this.home, R.string.message_icon_rearranged,
                Toast.LENGTH_SHORT).show();
    }
}
