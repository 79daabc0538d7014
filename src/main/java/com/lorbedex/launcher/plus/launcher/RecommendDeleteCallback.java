/*
 * Deletes a launcher item once the user confirms. The icon is removed from the dock or, failing
 * that, from the pages. Next, either the item's record is deleted, or, for a standalone
 * recommended download, its intent is marked with recommendstate 4 and saved and the download is
 * cancelled. SpringBoard is then told of the removal and the item is released.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;

import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;
import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.AppInstaller;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.locks.Lock;

final class RecommendDeleteCallback implements ConfirmDialog.ConfirmListener {
    final Home.HomeItemSink owner;
    final LauncherItem item;

    RecommendDeleteCallback(Home.HomeItemSink itemSink, LauncherItem appItem) {
        this.owner = itemSink;
        this.item = appItem;
    }

    @Override
    public final void onConfirm() {
        // The pages are searched only when the dock did not report removing the item. They are
        // scanned from index 1 up to, but not including, the last container child.
        if (!this.owner.home.dock.removeIcon(this.item)) {
            for (int i = 1; i < this.owner.home.pageContainer.getChildCount() - 1 && !this.owner.home.getPage(i).removeIcon(this.item); i++) {
            }
            for (int i = 1; i < this.owner.home.pageContainer.getChildCount() - 1; i++) {
                this.owner.home.getPage(i).removeIcon(this.item);
            }
        }

        Intent aIntent = this.item.intent;
        // Items with no intent, or whose type extra is not recommendAlone, take the plain delete
        // path.
        if (aIntent == null || !"recommendAlone".equals(aIntent.getStringExtra("type"))) {
            AppDatabase model = this.owner.home.appDatabase;
            long id = this.item.itemId;
            Lock lock = model.itemsLock.writeLock();
            // The in-memory entry is removed under the model's write lock, and the persistent
            // delete is queued as a task.
            lock.lock();
            model.items.remove(id);
            lock.unlock();
            model.enqueue(new ShortcutDeleteTask(model, id));
        } else {
            // The recommended item's record is kept. Its intent is stamped with state 4 and
            // written back, and its stored icon URL, download URL and package name build the App
            // whose download is cancelled.
            aIntent.putExtra("recommendstate", 4);

            this.owner.home.appDatabase.updateItemIntent(this.item.itemId, aIntent);
            MobclickAgent.onEvent(this.owner.home, "recommend_delete_download");

            App app = new App(this.item.title.toString(), aIntent.getStringExtra("recommendIconURL"), aIntent.getStringExtra("recommendDownloadURL"), aIntent.getStringExtra("recommendPackageName"));

            AppInstaller.cancelDownload(this.owner.home, app);
        }

        // Both paths reach this point, so SpringBoard is notified and the item released even when
        // no view held it.
        this.owner.home.springBoard.onItemRemoved(this.item);
        this.item.release();
    }

    @Override
    public final void onCancel() {
    }
}
