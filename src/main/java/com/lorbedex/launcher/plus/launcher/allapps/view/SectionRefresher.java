/*
 * Runnable form of the section list's refreshSections, so the refresh can be posted to run later.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

final class SectionRefresher implements Runnable {

    final AllAppsSectionListView list;

    SectionRefresher(final AllAppsSectionListView list) {
        this.list = list;
    }

    @Override public final void run() {
        list.refreshSections();
    }
}
