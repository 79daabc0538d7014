/*
 * Places a freshly loaded item into the first empty slot of the captured page. It then resets
 * Home's pendingPushIndex to -1 and runs the optional follow-up runnable, if one was given.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconPlacementCallback implements IconLoader.Callback {
    final Home.HomeItemSink owner;
    final SpringBoardPage page;
    final Runnable onPlaced;

    IconPlacementCallback(Home.HomeItemSink homeItemSink, SpringBoardPage springBoardPage, Runnable runnable) {
        this.owner = homeItemSink;
        this.page = springBoardPage;
        this.onPlaced = runnable;
    }

    @Override
    public final void onLoaded(AppItem item) {
        int indexNull = this.page.getIndexNull();
        // When getIndexNull reports -1, the item is appended at index getCount; for example, a
        // page holding 12 icons receives it at index 12.
        if (indexNull == -1) {
            indexNull = this.page.getCount();
        }

        this.page.setNonFolderIcon(indexNull, item);
        this.owner.home.pendingPushIndex = -1;

        if (this.onPlaced != null) {
            this.onPlaced.run();
        }
    }
}
