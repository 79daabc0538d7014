/*
 * Forces a redraw of Home's scroll view and root layout, then of every main page and every dock
 * page.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

/**
 * Invalidate all home views which are initialized.
 */
final class InvalidateViewsRunnable implements Runnable {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link InvalidateViewsRunnable} construct
     *
     * @param home
     */
    InvalidateViewsRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        home.scrollView.invalidate();
        home.rootLayout.invalidate();

        // Both loops run from 1 through the count inclusive and skip null entries. The count is
        // read again on each pass, so a change during the loop changes where it stops.
        for (int i = 1; i <= home.getPageCount(); i++) {
            View v = home.getPage(i);
            if (v != null) {
                v.invalidate();
            }
        }

        for (int i = 1; i <= home.getDockPageCount(); i++) {
            View v = home.getDockPage(i);
            if (v != null) {
                v.invalidate();
            }
        }
    }

}
