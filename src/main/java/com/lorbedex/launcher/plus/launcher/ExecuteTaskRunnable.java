/*
 * Starts a search for the stored text. It wraps a fresh SearchTextWatcher for Home, the text and
 * its Home.searchKeyword result in a StartSearchTask and calls its run directly, so the work
 * starts on the thread that runs this runnable.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Starts a {@link SearchTask} for the given text.
 */
final class ExecuteTaskRunnable implements Runnable {

    /**
     * The {@link Home}
     */
    final Home home;

    /**
     * The text to be searched
     */
    final String text;

    /**
     * {@link ExecuteTaskRunnable} construct
     *
     * @param home
     * @param text
     */
    ExecuteTaskRunnable(Home home, String text) {
        this.home = home;
        this.text = text;
    }

    @Override
    public final void run() {
        new StartSearchTask(new SearchTextWatcher(home), text, Home.searchKeyword(text)).run();
    }

}
