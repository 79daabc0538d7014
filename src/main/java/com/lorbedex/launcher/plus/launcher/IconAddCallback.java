/*
 * Icon load listener that sets the loaded icon as the folder's pending item, applies the device
 * profile and attaches the folder's animation to the icon host. If a push is pending, it then
 * undoes that push on the current page.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconAddCallback implements IconLoader.IconLoadListener {
    final Home.HomeItemSink parent;
    final FolderItem item;

    IconAddCallback(Home.HomeItemSink parent, FolderItem item) {
        this.parent = parent;
        this.item = item;
    }

    public final void onIconLoaded(AppItem icon) {
        item.setPendingItem(icon);
        item.applyProfile(parent.home.deviceProfile);
        item.lastAnimation.attach(parent.home.iconHost);

        // A pendingPushIndex of -1 means no push is pending. Otherwise icons are pushed from that
        // index to the last slot, the last icon is removed, and the index is reset.
        if (parent.home.pendingPushIndex.intValue() >= 0) {
            SpringBoardPage pt = parent.home.getCurrentPage();
            pt.pushIcons(parent.home.pendingPushIndex, pt.getCount() - 1, true);
            pt.removeIcon(pt.getCount() - 1);
            parent.home.pendingPushIndex = -1;
        }
    }
}
