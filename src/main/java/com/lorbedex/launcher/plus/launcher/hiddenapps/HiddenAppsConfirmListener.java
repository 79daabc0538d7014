/*
 * Applies the choices from the hide dialog. Items whose inDrag mark disagrees with their visible
 * flag are queued in toHide or toShow. Queued hides are taken out of the dock and springboard
 * pages and recorded in the app database, and queued shows are added back to home. The item list
 * is then reloaded, and applyChanges runs once if anything was queued.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.content.DialogInterface;

import com.lorbedex.launcher.plus.launcher.AppDatabase;
import com.lorbedex.launcher.plus.launcher.AppItem;
import com.lorbedex.launcher.plus.launcher.FolderItem;
import com.lorbedex.launcher.plus.launcher.DockBar;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.SpringBoardPage;

final class HiddenAppsConfirmListener implements DialogInterface.OnClickListener {
final AppsToHidden activity;
HiddenAppsConfirmListener(AppsToHidden activity) {
	this.activity = activity;
}

@Override
public final void onClick(DialogInterface dialog, int which) {
	AppsToHidden ah = activity;
	for (AppItem item : this.activity.items) {
		if (item.inDrag) {
			if (!item.visible) {
				ah.toHide.add(item);
			}
		} else {
			if (item.visible) {
				ah.toShow.add(item);
			}
		}
	}

	if (ah.toHide.size() > 0) {
		String packageName;
		Home home;
		String className;
		DockBar dockBar;
		AppDatabase database;
		boolean dirty;
		int i, m;

		for (AppItem appItem : ah.toHide) {
			home = ah.home;
			packageName = appItem.getPackageName();
			className = appItem.getClassName();
			home.appDatabase.insertAt(appItem, -1);
			dockBar = home.dock;
			database = home.appDatabase;
			dirty = false;
			boolean matched;
			// Remove the app from the dock, compacting the remaining items
			for (i = 0, m = 0; i < dockBar.getItems().size(); ++i) {
				// m is the write index: for a dock A, X, B where X matches, A stays at 0, X is
				// dropped, B moves to 1, and the tail from index 2 is cleared after the loop.
				AppItem item = dockBar.getItems().get(i);
				// Folders always stay in the dock with only their matching apps removed, and an
				// opened folder left empty is dismissed.
				if (item instanceof FolderItem) {
					FolderItem folder = (FolderItem) item;
					matched = folder.removeApps(packageName, className);
					dirty = matched || dirty;
					if (folder.getItemCount() == 0 && dockBar.openedFolder == folder) {
						home.springBoard.dismissFolder();
					}
					if (matched) {
						folder.updatePreview(dockBar.bounds);
					}
					dockBar.getItems().set(m, item);
					++m;
				} else if (packageName.equals(item.getPackageName())
						&& (className.equals("") || className
								.equals(item.getClassName()))) {
					item.recycleBitmaps();
					dirty = true;
				} else {
					dockBar.getItems().set(m, item);
					++m;
				}
			}
			if (dirty) {
				dockBar.getItems().subList(m, dockBar.getItems().size()).clear();
				dockBar.relayout();
				// Rows for the package are removed, then each remaining dock item is written again
				// at its new index, so stored positions match the compacted dock.
				database.remove(packageName);
				for (i = 0; i < dockBar.getItems().size(); ++i) {
					database.insertAt(dockBar.getItems().get(i), i);
				}
			}
			// Searches pages 1 through the second-last child and stops at the first page that
			// reports a removal; a page left empty is destroyed and its view removed.
			for (int pageIndex = 1; pageIndex < home.pageContainer
					.getChildCount() - 1; ++pageIndex) {
				SpringBoardPage page = home.getPage(pageIndex);
				if (page.remove(packageName, className, pageIndex,
						home.appDatabase)) {
					if (page.getCount() == 0) {
						page.destroy(false);
						home.pageContainer.removeViewAt(pageIndex);
					}
					break;
				}
			}
			home.dock.invalidateIcons();
		}
	}
	if (ah.toShow.size() > 0) {
		for (AppItem item : ah.toShow) {
			ah.home.addItem(item);
		}
	}
	if ((ah.toHide.size() != 0) || (ah.toShow.size() != 0)) {
		ah.changed = true;
	}

	ah.items.clear();
	AppsToHidden.reloadItems(this.activity);	
	if (activity.changed) {
		activity.applyChanges();
		activity.changed = false;
	}
}

};
