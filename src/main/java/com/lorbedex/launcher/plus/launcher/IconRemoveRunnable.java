/*
 * Tidies a page after a drag. If the dragged folder has become empty, it is pushed out of its slot
 * and deleted from the page and database. Icons then shift to close any gap at pendingPushIndex,
 * and the folder's removal lock is cleared last.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconRemoveRunnable implements Runnable {
    final Home.HomeItemSink owner;
    final SpringBoardPage page;

    IconRemoveRunnable(Home.HomeItemSink homeItemSink, SpringBoardPage springBoardPage) {
        this.owner = homeItemSink;
        this.page = springBoardPage;
    }

    @Override
    public final void run() {
        synchronized (this.owner.home.pendingPushIndex) {
            int indexOf = this.page.indexOf(this.owner.home.draggedFolder);

            // count is the last valid slot index, and both pushIcons calls shift icons up to it.
            int count = this.page.getCount() - 1;
            // An emptied folder is removed from the page and from the model
            if (!(this.owner.home.draggedFolder == null || this.owner.home.draggedFolder.getItemCount() != 0)) {
                if (indexOf >= 0) {
                    this.page.pushIcons(indexOf, count, true);
                }

                if (this.page.indexOf(this.owner.home.draggedFolder) >= 0) {
                    this.page.removeIcon(this.owner.home.draggedFolder);
                }

                this.page.removeNull();
                this.owner.home.appDatabase.deleteItem(this.owner.home.draggedFolder);
            }
            // The pending push runs only for an index from 0 to count-1. For example, with 8 icons
            // count is 7, so an index of 7 or -1 is skipped. After a push, the index is reset to
            // -1.
            if (!(this.owner.home.pendingPushIndex.intValue() < 0 || this.owner.home.pendingPushIndex.intValue() >= count)) {
                this.page.pushIcons(this.owner.home.pendingPushIndex, count, true);
                this.page.removeNull();
                this.owner.home.pendingPushIndex = -1;
            }
            // removalLocked is cleared whether or not the folder was removed, so a later pass can
            // remove it.
            if (this.owner.home.draggedFolder != null) {
                this.owner.home.draggedFolder.removalLocked = false;
            }
        }
    }
}
