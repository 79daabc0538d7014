/*
 * Starts edit mode's jiggle: start records the item that began it and runs ShowPageJiggleTask at
 * once on the caller's thread, while the static helpers make the dock, every page and any open
 * folder jiggle, or one page jiggle with a chosen icon lifted.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Starts the jiggle of edit mode: every page and the dock jiggle, and the page where editing
 * began lifts its selected icon once its jiggle drawing is ready.
 */
public final class HomeTasks {
    final Home home;
    /** The item that started edit mode; null once edit mode is left. */
    Object target;

    HomeTasks(Home home) {
        this.home = home;
    }

    /** Runs the start of the jiggle for the item target on page home.jigglePageIndex. */
    final void start(Object target) {
        this.target = target;
        new ShowPageJiggleTask(this).run();
    }

    /** Every page, the dock and an open folder jiggle. */
    static void jiggleAll(HomeTasks tasks) {
        Home home = tasks.home;
        home.dock.page.jiggle();
        // Pages are fetched by number, from 1 through getPageCount inclusive.
        for (int i = 1; i <= home.getPageCount(); i++) {
            home.getPage(i).jiggle();
        }
        if (home.getOpenFolder() != null) {
            home.folderView.jiggle();
        }
    }

    /** page jiggles with its icon index (or none, at -1) lifted as selected. */
    static void jiggleWithSelected(HomeTasks tasks, SpringBoardPage page, int index) {
        page.selectedIndex = index;
        page.jiggle();
    }
}
