/*
 * Icon load listener that loads the icon into the folder like the add case, then animates the
 * folder's wrapper to the folder's layout index. If a push is pending, it undoes that push on the
 * given page, resets pendingPushIndex to -1 and relays out the dock.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconPlaceCallback implements IconLoader.IconLoadListener {
    final Home.HomeItemSink parent;
    final FolderItem item;
    final SpringBoardPage page;
    

    IconPlaceCallback(Home.HomeItemSink parent, FolderItem item, SpringBoardPage page) {
        this.parent = parent;
        this.item = item;
        this.page = page;
    }

    public final void onIconLoaded(AppItem icon) {
        item.setPendingItem(icon);
        item.applyProfile(parent.home.deviceProfile);

        item.lastAnimation.attach(parent.home.iconHost);
        // lastAnimation is cast to IconBinderWrapper on the next line, so the caller must have
        // wrapped it before the icon finishes loading.
        int where = item.getLayoutIndex(parent.home.deviceProfile);
        ((IconBinderWrapper) item.lastAnimation).animateTo(where, true, null);

        if (parent.home.pendingPushIndex.intValue() >= 0) {
            page.pushIcons(parent.home.pendingPushIndex, page.getCount() - 1, true);
            page.removeIcon(page.getCount() - 1);

            parent.home.pendingPushIndex = -1;
            parent.home.dock.relayout();
        }
    }
}
