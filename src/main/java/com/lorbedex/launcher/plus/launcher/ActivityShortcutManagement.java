/*
 * Lists only Home's own items (LauncherItem) out of everything Home holds, and offers a rename or
 * a removal for each; a removal goes through the delete callback and then updates this list in
 * place.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Shortcut management (started with mode 1): Home's own items in the dock and on the pages (clean
 * memory, weather, recommended apps …). A tap renames one or removes it from Home.
 */
public class ActivityShortcutManagement extends ActivityAppManagement {
    @Override
    void loadItems() {
        for (AppItem item : this.home.getAllApps(true, false)) {
            if (item instanceof LauncherItem) {
                this.items.add(item);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AppItem item = this.items.get(position);
        new AlertDialog.Builder(this).setTitle(item.getTitle()).setItems(R.array.shortcut_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    rename(item);
                } else {
                    // Any entry after the first removes the item at once, with no second prompt,
                    // by running the callback's confirm step; the item then leaves this list as
                    // well.
                    new RecommendDeleteCallback(itemListener, (LauncherItem) item).onConfirm();
                    items.remove(item);
                    adapter.notifyDataSetChanged();
                }
            }
        }).show();
    }
}
