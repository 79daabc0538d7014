package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App management: Home's apps (in the dock, on the pages and in folders) sorted by title. A tap
 * renames one (RenameDialogClickListener); an empty name gives back the app's label.
 */
public class ActivityAppManagement extends HomeListActivity<AppItem> implements AdapterView.OnItemClickListener {
    AppDatabase model;
    /** Home's side: a renamed item is drawn again. */
    Home.HomeItemSink itemListener;
    final List<AppItem> items = new ArrayList<AppItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        this.model = this.home.appDatabase;
        this.itemListener = this.home.springBoard;
        loadItems();
        this.adapter = new ItemAdapter<AppItem>(this, this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(new AppManagementScrollListener(this));
    }

    void loadItems() {
        for (AppItem item : this.home.getAllApps(true, true)) {
            if (!(item instanceof LauncherItem)) {
                this.items.add(item);
            }
        }
        Collections.sort(this.items, new TitleComparator(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        rename(this.items.get(position));
    }

    final void rename(AppItem item) {
        EditText edit = new EditText(this);
        edit.setText(item.getTitle());
        new AlertDialog.Builder(this).setTitle(R.string.rename).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new RenameDialogClickListener(this, edit, item)).show();
    }

    /** Scrolling stopped: the rows shown get the icons they lack. */
    final void onScrollIdle() {
        boolean loaded = false;
        for (int i = this.listView.getFirstVisiblePosition(); i <= this.listView.getLastVisiblePosition(); i++) {
            AppItem item = this.adapter.getItem(i);
            if (item.iconBitmap == null) {
                IconCreator.loadIconSync(item);
                loaded = true;
            }
        }
        if (loaded) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
