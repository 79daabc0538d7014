/*
 * Click handler for a folder title that turns on home edit mode, and does nothing if editing is
 * already on.
 */
package com.lorbedex.launcher.plus.launcher;

final class FolderTitleClickListener implements FolderTitleView.ClickListener {
    final Home.HomeItemSink parent;

    FolderTitleClickListener(Home.HomeItemSink parent) {
        this.parent = parent;
    }

    public final void onTitleClick() {
        if (!parent.home.editMode.isEditing()) {
            parent.home.editMode.startEditing();
        }
    }
}
