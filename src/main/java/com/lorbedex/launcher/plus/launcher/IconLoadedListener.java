/*
 * Receives an app once its icon has loaded, places it in slot iconIndex of iconPage, then calls
 * dirtyFolder on folderPage.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * @Description: 图标载入监听
 */
final class IconLoadedListener implements IconLoader.IconLoadListener {

    IconLoadedListener(HomeTasks pHomeRunnable, SpringBoardPage pIconPage, int pIconIndex, SpringBoardPage pFolderPage) {
        this.owner = pHomeRunnable;
        this.iconPage = pIconPage;
        this.iconIndex = pIconIndex;
        this.folderPage = pFolderPage;
    }

    @Override
    public final void onIconLoaded(AppItem pAppInfo) {
        this.iconPage.setIcon(this.iconIndex, pAppInfo);
        this.folderPage.dirtyFolder();
    }

    final SpringBoardPage iconPage;
    final int iconIndex;
    final SpringBoardPage folderPage;
    final HomeTasks owner;
}
