/*
 * A Runnable that closes the open folder through the owning HomeTasks' home springBoard each time
 * it runs.
 */
package com.lorbedex.launcher.plus.launcher;

final class CloseFolderTask implements Runnable {
    CloseFolderTask(HomeTasks pHomeRunnable) {
        this.owner = pHomeRunnable;
    }

    /**
     * Closes the open folder with the flag true and no callback.
     */
    public final void run() {
        this.owner.home.springBoard.closeFolder(true, null);
    }

    final HomeTasks owner;

}
