/*
 * Runnable that wraps a folder's bare IconBinder in an IconBinderWrapper, installs the wrapper as
 * the folder's lastAnimation and animates it to the folder's layout index for the current device
 * profile. It returns with no change unless lastAnimation is an IconBinder.
 */
package com.lorbedex.launcher.plus.launcher;

final class FolderConvertTask implements Runnable {
    final Home.HomeItemSink parent;
    final FolderItem item;


    FolderConvertTask(Home.HomeItemSink parent, FolderItem item) {
        this.parent = parent;
        this.item = item;
    }

    public final void run() {
        if (item.lastAnimation == null || !(item.lastAnimation instanceof IconBinder))
            return;

        IconBinder binder = (IconBinder) item.lastAnimation;
        IconBinderWrapper wrapper = new IconBinderWrapper(item, binder);
        item.lastAnimation = wrapper;
        wrapper.animateTo(item.getLayoutIndex(parent.home.deviceProfile), true, null);
    }
}
