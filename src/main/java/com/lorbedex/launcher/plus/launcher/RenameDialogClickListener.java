/*
 * Applies the text from a rename dialog to an app item. For launcher items, the stored record's
 * title is updated and a title-update task is queued. Other items are renamed in the model by
 * package and class name. The item's own title, the list adapter and the item listener are then
 * updated.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameDialogClickListener implements DialogInterface.OnClickListener {
    final ActivityAppManagement management;
    final AppItem info;
    final EditText nameEdit;

    RenameDialogClickListener(ActivityAppManagement activityAppManagement, EditText editText, AppItem item) {
        this.management = activityAppManagement;
        this.nameEdit = editText;
        this.info = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String trim = this.nameEdit.getText().toString().trim();
        // Blank or whitespace-only input becomes null.
        if (trim.length() == 0) {
            trim = null;
        }
        if (this.info instanceof LauncherItem) {
            // For launcher items, a null title leaves the stored record unchanged, although the
            // item's own title is still set to null below.
            if (trim != null) {
                LauncherItem appItem = (LauncherItem) this.info;
                AppDatabase db = this.management.model;
                long itemId = appItem.itemId;
                LauncherItem record = db.findItem(itemId);
                if (record != null) {
                    record.title = trim;
                    db.enqueue(new ShortcutTitleUpdateTask(db, trim, itemId));
                }
            }
        } else {
            // Blank input reaches renameApp as null for non-launcher items.
            this.management.model.renameApp(this.info.getPackageName(), this.info.getClassName(), trim);
        }
        this.info.setTitle(trim);
        this.management.adapter.notifyDataSetChanged();
        this.management.itemListener.onItemRenamed(this.info);
    }
}
