/*
 * Runnable that ends a hover-to-folder gesture. It clears busy and builds a new folder from the
 * dragged item and the hovered item. It then gives the folder the hovered item as its pending item
 * and a fresh IconBinder, puts the folder in the hovered item's slot on the current page, and
 * refreshes that slot.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconReplaceTask implements Runnable {
    final HomeStateRunner parent;
    final AppItem item;

    IconReplaceTask(HomeStateRunner parent, AppItem item) {
        this.parent = parent;
        this.item = item;
    }

    public final void run() {
        parent.state.busy = false;
        int page_index = parent.state.home.getCurrentPageIndex();
        SpringBoardPage page = parent.state.home.getPage(page_index);
        
        // The slot index is read while the hovered item is still on the page, before the folder
        // replaces it.
        int folderIndex = page.indexOf(item);
        FolderItem folder = parent.state.home.springBoard.createFolder(Home.newFolderApps(parent.state.home, parent.state.home.dragController.draggedItem, item));
        folder.isNew = true;
        folder.setPendingItem(item);
        folder.applyProfile(parent.state.home.deviceProfile);


        // This is a bare IconBinder, not a wrapper, so a later hover step treats the new folder as
        // not yet previewing.
        folder.lastAnimation = new IconBinder(parent.state.home.deviceProfile, folder);

        page.setNonFolderIcon(folderIndex, folder);
        parent.state.home.springBoard.updateIcon(folderIndex, false);
    }
}
