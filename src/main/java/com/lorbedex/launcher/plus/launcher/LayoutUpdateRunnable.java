/*
 * Tidies the dock after a drag. It removes the dragged folder if it is empty and not
 * removal-locked, then relays out the dock, clears the lock and redraws.
 */
package com.lorbedex.launcher.plus.launcher;

final class LayoutUpdateRunnable implements Runnable {
    final Home.HomeItemSink owner;

    LayoutUpdateRunnable(Home.HomeItemSink homeItemSink) {
        this.owner = homeItemSink;
    }

    @Override
    public final void run() {
        // A folder is removed from the dock and the database only if it exists, holds zero items
        // and has removalLocked false; a locked empty folder stays for this pass.
        if (!(this.owner.home.draggedFolder == null || this.owner.home.draggedFolder.getItemCount() != 0 || this.owner.home.draggedFolder.removalLocked)) {
            this.owner.home.dock.removeIcon(this.owner.home.draggedFolder);
            this.owner.home.appDatabase.deleteItem(this.owner.home.draggedFolder);
        }
        this.owner.home.dock.relayout();

        if (this.owner.home.draggedFolder != null) {
            this.owner.home.draggedFolder.removalLocked = false;
        }
        this.owner.home.dock.invalidate();
    }
}
