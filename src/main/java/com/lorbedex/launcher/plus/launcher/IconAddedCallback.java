/*
 * Once IconLoader delivers an item, adds it to the captured page as a non-folder icon, then tells
 * the owning sink that an icon was added.
 */
package com.lorbedex.launcher.plus.launcher;

final class IconAddedCallback implements IconLoader.Callback {
    final Home.HomeItemSink owner;
    final SpringBoardPage page;

    IconAddedCallback(Home.HomeItemSink homeItemSink, SpringBoardPage springBoardPage) {
        this.owner = homeItemSink;
        this.page = springBoardPage;
    }

    @Override
    public final void onLoaded(AppItem item) {
        this.page.addNonFolderIcon(item);

        this.owner.notifyIconAdded();
    }
}
