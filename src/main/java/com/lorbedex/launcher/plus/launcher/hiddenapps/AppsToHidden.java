/*
 * Builds the list from Home's launchable apps, takes their hidden state from Home's appDatabase
 * and shows the list in an AlertDialog. Row taps, OK and Cancel go to AppItemClickListener,
 * HiddenAppsConfirmListener and HiddenAppsCancelListener, which share items, toHide, toShow and
 * changed with this activity. A package receiver is registered for as long as the activity lives
 * and hears about apps being added, removed or changed. The dialog and the activity end together:
 * dismissing the dialog finishes the activity, and onDestroy detaches that listener before it
 * dismisses the dialog so that finish is not called again.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.AppItem;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps, each with a check when it is hidden, in a dialog. OK hides the checked
 * apps from Home and puts the unchecked hidden ones back; Cancel leaves them as they were.
 */
public class AppsToHidden extends Activity implements DialogInterface.OnDismissListener {
	/** The apps listed; for each, visible tells that it is hidden now and inDrag that it is checked. */
	final List<AppItem> items = new ArrayList<AppItem>();
	/**
	 * The pending changes, filled as rows are toggled; reloadItems empties both.
	 */
	final List<AppItem> toHide = new ArrayList<AppItem>();
	final List<AppItem> toShow = new ArrayList<AppItem>();
	BaseAdapter adapter;
	/** The adapter of a search over the same apps; this screen shows none, so it stays null. */
	BaseAdapter searchAdapter;
	Home home;
	boolean changed;
	AppsChangedReceiver appsChangedReceiver;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home = LauncherApp.getInstance().getHome();
		// Hiding changes Home's pages: without a live Home there is nothing to change.
		if (home == null || home.isFinishing()) {
			finish();
			return;
		}
		// Fills items before the adapter exists; reloadItems skips its notify while adapter is
		// still null.
		reloadItems(this);
		adapter = new HiddenAppsAdapter();
		ListView listView = new ListView(this);
		listView.setId(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppItemClickListener(this));
		dialog = new AlertDialog.Builder(this).setTitle(R.string.apps_hidden_title).setView(listView)
				.setPositiveButton(android.R.string.ok, new HiddenAppsConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, new HiddenAppsCancelListener(this)).create();
		// However the dialog closes (OK, Cancel, back or a tap outside), it ends in onDismiss and
		// so finishes the activity.
		dialog.setOnDismissListener(this);
		dialog.show();

		appsChangedReceiver = new AppsChangedReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(appsChangedReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate returned early for lack of a Home; unregistering a receiver that was
		// never registered would throw.
		if (appsChangedReceiver != null) {
			unregisterReceiver(appsChangedReceiver);
		}
		if (dialog != null) {
			// Detached first so that this dismissal does not reach onDismiss and call finish a
			// second time.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface d) {
		finish();
	}

	/** Home draws and keeps its changed pages. */
	void applyChanges() {
		home.persistLayout();
		home.refresh();
	}

	/** Lists the launchable apps again, checked when hidden, and forgets the pending changes. */
	static void reloadItems(AppsToHidden activity) {
		// The lock's own launcher entry is found by comparing this class name with each item's
		// class name.
		String lock = AppsHiddenUnlockGestureActivity.class.getName();
		// Only the values of queryApps(null) are read. visible and inDrag are overwritten on every
		// item, so checks made in an earlier pass are lost.
		for (AppItem item : activity.home.queryApps(null).values()) {
			// The lock's own entry stays on Home, or hidden apps could not be reached again
			if (lock.equals(item.getClassName())) {
				continue;
			}
			item.visible = activity.home.appDatabase.isHidden(item);
			// A row starts checked exactly when it is hidden, so it differs from its stored state
			// only after a tap.
			item.inDrag = item.visible;
			activity.items.add(item);
		}
		activity.toHide.clear();
		activity.toShow.clear();
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row views over items: positions are list indices, and each item's id is simply its position.
	 */
	private final class HiddenAppsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A row is inflated only when no recycled view is offered. A recycled view gets
				// its icon, title and check set again below, so nothing from an earlier row
				// remains.
				view = getLayoutInflater().inflate(R.layout.apps_hidden_item, parent, false);
			}
			AppItem item = items.get(position);
			ImageView icon = (ImageView) view.findViewById(R.id.hidden_app_icon);
			try {
				// The icon is looked up for the component of the item's intent. An app removed
				// since the list was built throws NameNotFoundException and gets a blank icon
				// instead.
				icon.setImageDrawable(getPackageManager().getActivityIcon(item.intent.getComponent()));
			} catch (PackageManager.NameNotFoundException e) {
				icon.setImageDrawable(null);
			}
			((TextView) view.findViewById(R.id.hidden_app_title)).setText(item.getTitle());
			((CheckBox) view.findViewById(R.id.hidden_app_check)).setChecked(item.inDrag);
			return view;
		}
	}
}
