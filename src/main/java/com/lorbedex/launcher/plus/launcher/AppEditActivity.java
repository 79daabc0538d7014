/*
 * Shows one folder's children in a list below two fixed header rows and opens a menu for an app
 * when it is tapped; the menu's listener does the moving and removing through the fields kept
 * here. The folder is found by its id among all of Home's items, and the screen closes at once if
 * none matches. The adapter wraps the folder's own children list, so changes made to that list
 * show here.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A folder's apps (folder management, extra "folder": its id), under two rows: the folder itself
 * and a hint. A tap on an app offers to move it up or down or to take it out of the folder
 * (AppMenuClickListener); the result is 1 when something changed, 2 when the folder is empty.
 */
public class AppEditActivity extends HomeListActivity<AppItem> implements AdapterView.OnItemClickListener {
    /** The screen, as its menu's listener reaches it. */
    final AppEditActivity activity = this;
    FolderItem folder;
    AppDatabase database;
    /** Home's side of the folder's icon: an app taken out goes back to the pages. */
    Home.HomeItemSink folderIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the screen; nothing is set up then.
        if (isFinishing()) {
            return;
        }
        long id = getIntent().getLongExtra("folder", -1);
        // Every item is checked, so if two match, the last one wins.
        for (AppItem item : this.home.getAllApps(true, false)) {
            if (item instanceof FolderItem && ((FolderItem) item).id == id) {
                this.folder = (FolderItem) item;
            }
        }
        if (this.folder == null) {
            finish();
            return;
        }
        this.database = this.home.appDatabase;
        this.folderIcon = this.home.springBoard;
        View title = getLayoutInflater().inflate(R.layout.list_item, this.listView, false);
        ((ImageView) title.findViewById(R.id.list_item_icon)).setImageDrawable(this.folder.getIcon(getResources()));
        ((TextView) title.findViewById(R.id.list_item_title)).setText(this.folder.getTitle());
        // Two header rows come before the apps, which is why onItemClick subtracts 2.
        this.listView.addHeaderView(title, null, false);
        TextView hint = new TextView(this);
        hint.setText(R.string.message_folder_apps);
        this.listView.addHeaderView(hint, null, false);
        this.adapter = new ItemAdapter<AppItem>(this, this.folder.children);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the headers: a tap at position 2 is the folder's first app, index
        // 0.
        AppItem app = this.adapter.getItem(position - 2);
        new AlertDialog.Builder(this).setTitle(app.getTitle())
                .setItems(R.array.folder_app_menu, new AppMenuClickListener(this, position, app)).show();
    }
}
