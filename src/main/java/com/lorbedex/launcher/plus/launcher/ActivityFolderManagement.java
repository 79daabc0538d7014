package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder management: Home's folders with their icons (loaded when scrolling stops). A tap shows a
 * folder's apps (AppEditActivity); a long press deletes the folder, and its apps go back to the
 * pages.
 */
public class ActivityFolderManagement extends HomeListActivity<FolderItem> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final List<FolderItem> folders = new ArrayList<FolderItem>();
    /** The folder whose apps are shown. */
    FolderItem editing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        for (AppItem item : this.home.getAllApps(true, false)) {
            if (item instanceof FolderItem) {
                this.folders.add((FolderItem) item);
            }
        }
        this.adapter = new ItemAdapter<FolderItem>(this, this.folders);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setOnScrollListener(new FolderScrollListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.editing = this.folders.get(position);
        startActivityForResult(new Intent(this, AppEditActivity.class).putExtra("folder", this.editing.id), 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final FolderItem folder = this.folders.get(position);
        new AlertDialog.Builder(this).setTitle(folder.getTitle()).setMessage(R.string.message_delete_folder)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFolder(folder);
                    }
                }).show();
        return true;
    }

    /** The folder leaves Home and the store; its apps go after the last icon. */
    void deleteFolder(FolderItem folder) {
        for (SpringBoardPage page : this.home.allPages()) {
            page.removeIcon(folder);
        }
        this.home.appDatabase.deleteItem(folder);
        for (AppItem app : new ArrayList<AppItem>(folder.children)) {
            this.home.addItem(app);
        }
        this.home.persistLayout();
        this.folders.remove(folder);
        this.adapter.notifyDataSetChanged();
    }

    /** What AppEditActivity changed: 1 the folder's apps (its preview is drawn again), 2 it is empty. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            deleteFolder(this.editing);
        } else if (resultCode == 1) {
            for (SpringBoardPage page : this.home.allPages()) {
                page.dirtyFolder();
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
