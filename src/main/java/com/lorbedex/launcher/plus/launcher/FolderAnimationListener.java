/*
 * Listener for the folder open animation. On start it snaps the scroll to the current page, shows
 * the overlay, marks FolderPage as opening, saves the current page and binds the folder view to
 * the item. On end it clears the open and animation flags and sets home state to 3. If edit mode
 * is on, it restarts jiggle on every page. When resetFolder is true, it also clears the dock's
 * opened folder.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.animation.Animation;

final class FolderAnimationListener implements Animation.AnimationListener {
    final Home.HomeItemSink parent;
    final boolean resetFolder;
    final FolderItem item;

    FolderAnimationListener(Home.HomeItemSink parent, boolean resetFolder, FolderItem item) {
        this.parent = parent;
        this.resetFolder = resetFolder;
        this.item = item;
    }

    public final void onAnimationEnd(Animation animation) {
        // The end handler undoes the flags that the start handler set; both FolderPage statics are
        // cleared, so neither open nor close stays marked.
        parent.folderHost.folderOpenFlag = false;
        parent.home.state = 3;
        if (parent.home.editMode.isEditing()) {
            // Each child of pageContainer is cast to SpringBoardPage, so every child must be one.
            for (int i = 0; i < parent.home.pageContainer.getChildCount(); ++i) {
                SpringBoardPage page = (SpringBoardPage) parent.home.pageContainer.getChildAt(i);
                page.jiggle();
            }
        }

        parent.folderHost.setPauseJiggleForFolder(false);
        FolderPage.animatingOpen = false;
        FolderPage.animatingClose = false;
        // resetFolder is fixed at construction. When it is true the dock forgets its opened
        // folder; otherwise the dock's state is left as it was.
        if (resetFolder) {
            parent.home.dock.folderOpened = false;
            parent.home.dock.openedFolder = null;
        }
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationStart(Animation animation) {
        // Scrolls to currentPage * pageWidth, the shown page at rest. For example, page 1 with width
        // 1080 scrolls to x = 1080.
        parent.home.scrollView.scrollTo(parent.home.currentPage * parent.home.deviceProfile.pageWidth, 0);
        Home.showOverlay(parent.home);

        FolderPage.animatingOpen = true;
        FolderPage.animatingClose = false;
        // The page in view is saved before the folder view is bound, so it reflects the screen at
        // the moment the folder opens.
        parent.savedScreen = parent.home.getCurrentPage();
        parent.home.folderView.bind(parent.home.editMode.isEditing(), item);
        parent.home.folderView.setTitleClickListener(parent.titleClickListener);
    }
}
