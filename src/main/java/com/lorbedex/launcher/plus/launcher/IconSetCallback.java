/*
 * Icon load listener that puts the folder into the captured page slot, clears the wrapper's target
 * and reattaches the wrapper to the icon host. It then sets the loaded icon as the folder's
 * pending item, applies the device profile and refreshes that slot as a page icon, which is why
 * the flag is false.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconSetCallback implements IconLoader.IconLoadListener {
    final Home.HomeItemSink parent;
    final SpringBoardPage page;
    final int index;
    final FolderItem item;
    final IconBinderWrapper binder;

    IconSetCallback(Home.HomeItemSink parent, SpringBoardPage page, int where, FolderItem folder, IconBinderWrapper wrapper) {
        this.parent = parent;
        this.page = page;
        this.index = where;
        this.item = folder;
        this.binder = wrapper;
    }

    public final void onIconLoaded(AppItem icon) {
        page.setNonFolderIcon(index, item);

        binder.setTarget(null);
        binder.attach(parent.home.iconHost);

        item.setPendingItem(icon);
        item.applyProfile(parent.home.deviceProfile);

        parent.home.springBoard.updateIcon(index, false);
    }
}
