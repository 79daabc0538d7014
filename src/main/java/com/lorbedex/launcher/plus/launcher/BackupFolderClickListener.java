/*
 * Shows a dialog listing the launcher's backup files when a preference is tapped. It scans the
 * aiLauncher folder on external storage and keeps only entries whose names end in .aiLauncher. It
 * wraps each one in a BackupFileItem and lists them through an ArrayAdapter. Tapping a row goes to
 * BackupItemClickListener, which reads the item back from that same adapter. If the path is not a
 * directory, a toast shows the path instead.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class BackupFolderClickListener implements Preference.OnPreferenceClickListener {
    /**
     * The preference activity, used as the Context for the dialog, adapter and toast, and passed
     * on to the row listener.
     */
    final ActivityPreference owner;

    BackupFolderClickListener(ActivityPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = 0;
        File f = new File(Environment.getExternalStorageDirectory(),
                "aiLauncher");
        if (f.isDirectory()) {
            List<ActivityPreference.BackupFileItem> items = new ArrayList();
            File[] files = f.listFiles();
            // listFiles returns null when the folder can't be read, so a null or empty result
            // still opens the dialog, just with no rows.
            if (files != null && files.length > 0) {
                int length = files.length;
                while (i < length) {
                    File file = files[i];
                    if (file.getName().endsWith(".aiLauncher")) {
                        items.add(new ActivityPreference.BackupFileItem(file));
                    }
                    i++;
                }
            }
            // Each row shows the text of the item's toString(), in the platform's plain dialog
            // item layout.
            ArrayAdapter<ActivityPreference.BackupFileItem> adapter = new ArrayAdapter(this.owner,
                    android.R.layout.select_dialog_item, items);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
            // The row listener gets the adapter so it can turn the tapped position back into its
            // BackupFileItem.
            builder.setAdapter(adapter, new BackupItemClickListener(this, adapter));
            builder.show();
        } else {
            // The path is put into the message through its %s-style placeholder, for example the
            // full path of the aiLauncher folder.
            Toast.makeText(this.owner,
                    String.format(this.owner.getString(R.string.message_cannot_read_dir), f),
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
