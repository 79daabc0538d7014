/*
 * Starts a restore of the backup file picked in the list dialog that BackupFolderClickListener
 * builds.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

final class BackupItemClickListener implements DialogInterface.OnClickListener {
    final BackupFolderClickListener parent;
    final ArrayAdapter adapter;

    BackupItemClickListener(BackupFolderClickListener parent, ArrayAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in the adapter, so getItem returns the BackupFileItem
        // shown on that row.
        new ActivityPreference.RestoreBackupTask(this.parent.owner, ((ActivityPreference.BackupFileItem) this.adapter.getItem(which)).file)
                .execute();
    }
}
