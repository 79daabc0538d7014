/*
 * Handles a choice from an app's menu in the folder edit screen. Item 0 swaps the app with the one
 * before it, item 1 swaps it with the one after it, and item 2 takes it out of the folder. Each
 * swap changes the in-memory children list, refreshes the adapter, stores both new positions in
 * the database and sets result 1. Removal also moves the app in the database and off the folder
 * icon, and closes the screen with result 2 once the folder is empty.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;

/**
 * @Description: APP菜单点击事件
 */
final class AppMenuClickListener implements DialogInterface.OnClickListener {
    AppMenuClickListener(AppEditActivity pAppEditActivity, int pLstPos, AppItem pAppInfo) {
        this.owner = pAppEditActivity;
        this.position = pLstPos;
        this.app = pAppInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // position minus 2 is the index into folder.children, e.g. position 5 gives index
                // 3. Index 0 has no earlier item, so it cannot move up.
                int pPosition = this.position - 2;
                if (pPosition > 0) {
                    AppItem appInfo = this.owner.activity.folder.children.get(pPosition - 1);
                    this.owner.activity.folder.children.set(pPosition - 1, this.app);
                    this.owner.activity.folder.children.set(pPosition, appInfo);
                    this.owner.activity.adapter.notifyDataSetChanged();
                    this.owner.activity.database.updatePosition(this.app, pPosition - 1);
                    this.owner.activity.database.updatePosition(appInfo, pPosition);
                    this.owner.activity.setResult(1);
                }
                break;
            case 1:
                int anotherPosition = this.position - 2;
                // There must be a next item, e.g. with 4 items index 3 cannot move down.
                if (anotherPosition < this.owner.activity.folder.getItemCount() - 1) {
                    AppItem appInfo = this.owner.activity.folder.children.get(anotherPosition + 1);
                    this.owner.activity.folder.children.set(anotherPosition + 1, this.app);
                    this.owner.activity.folder.children.set(anotherPosition, appInfo);
                    this.owner.activity.adapter.notifyDataSetChanged();
                    this.owner.activity.database.updatePosition(this.app, anotherPosition + 1);
                    this.owner.activity.database.updatePosition(appInfo, anotherPosition);
                    this.owner.activity.setResult(1);
                }
                break;
            case 2:
                FolderItem pFolder = this.owner.activity.folder;
                // Removal is done while holding the children list's monitor.
                synchronized (pFolder.children) {
                    pFolder.children.remove(this.app);
                }
                this.owner.activity.adapter.notifyDataSetChanged();
                // Folder id -1 at position 0 stores the app as no longer in this folder, matching
                // the negative folderId that the search code reads as 'not in a folder'.
                this.owner.activity.database.moveItem(this.app, -1L, 0);
                this.owner.activity.folderIcon.removeItem(this.app);
                // An emptied folder ends the screen with result 2; otherwise result 1 is set, as
                // the swaps do.
                if (this.owner.activity.folder.getItemCount() == 0) {
                    this.owner.activity.setResult(2);
                    this.owner.activity.finish();
                } else {
                    this.owner.activity.setResult(1);
                }
                break;
        }
    }

    final AppEditActivity owner;
    final int position;
    final AppItem app;


}
