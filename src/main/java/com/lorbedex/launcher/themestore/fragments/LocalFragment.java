/*
 * Lists themes from ThemeLoader.defaultThemes in a pull-to-refresh grid and lets the user apply or
 * preview one. onCreateView starts a LocalLoadTask at once. The task loads on a worker thread and
 * always sends code 1 with the list to LocalHandler, which passes the list to the adapter. A
 * PackageChangeReceiver registered in onCreate receives installs and removals. Tapping the theme
 * whose package is this app's own applies it and opens the launcher home, and tapping any other
 * theme opens LocalPreviewActivity.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.activity.LocalPreviewActivity;
import com.lorbedex.launcher.themestore.adapter.ThemeListAdapter;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.bean.ThemeLoader;
import com.lorbedex.launcher.themestore.refresh.PullToRefreshGridView;
import com.lorbedex.launcher.themestore.refresh.listener.PullToRefreshListener;

import java.util.ArrayList;
import java.util.List;

public final class LocalFragment extends Fragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, PullToRefreshListener {

	/**
	 * Follows the same flow as the other tabs' tasks, but its load throws no checked exceptions
	 * and reports no failure codes.
	 */
	public final class LocalLoadTask extends AsyncTask<Void, Void, Boolean> {
		private boolean showProgress = true;

		public LocalLoadTask() {
		}

		/**
		 * The byte is unused; this overload turns off the loading view and adds a one-second wait.
		 */
		public LocalLoadTask(byte paramByte) {
			this.showProgress = false;
		}

		/**
		 * The stub is inflated on the first showing run only, since a ViewStub can be inflated
		 * once; later runs make that view visible and hide the grid.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			if (this.showProgress) {
				if (LocalFragment.this.loadingView != null) {
					if (LocalFragment.this.loadingView.getVisibility() != View.VISIBLE) {
						LocalFragment.this.loadingView.setVisibility(View.VISIBLE);
						LocalFragment.this.gridView.setVisibility(View.GONE);
					}
				} else if (LocalFragment.this.loadingStub != null) {
					LocalFragment.this.loadingView = ((LinearLayout) LocalFragment.this.loadingStub
							.inflate());
				}
			}
		}

		protected final Boolean doInBackground(Void[] arrayOfVoid) {
			loadThemes();
			return true;
		}

		/**
		 * Ends the pull gesture on every run, and hides the loading view for showing runs.
		 */
		protected final void onPostExecute(Boolean paramBoolean) {
			super.onPostExecute(paramBoolean);
			if ((this.showProgress) && (LocalFragment.this.loadingView != null)
					&& (LocalFragment.this.loadingView.getVisibility() != View.GONE)) {
				LocalFragment.this.loadingView.setVisibility(View.GONE);
				LocalFragment.this.gridView.setVisibility(View.VISIBLE);
			}
			LocalFragment.this.refreshView.onRefreshComplete();
		}

		/**
		 * A null or empty result is still sent as code 1, so this tab's own loads never bring up
		 * the empty view.
		 */
		private Boolean loadThemes() {
			LocalFragment.this.themes = ThemeLoader
					.defaultThemes(LocalFragment.this.context);
			if (!this.showProgress) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
			}
			Message localMessage = new Message();
			localMessage.what = 1;
			localMessage.obj = LocalFragment.this.themes;
			// Hands the list to the handler's thread, where the adapter is updated.
			LocalFragment.this.handler.sendMessage(localMessage);
			return true;
		}
	}

	ThemeListAdapter adapter;
	private PullToRefreshGridView refreshView;
	GridView gridView;
	LinearLayout emptyView;
	private LinearLayout loadingView;
	private ViewStub loadingStub;
	/**
	 * Kept so that a repeated onCreateView on the same fragment can cancel the earlier load.
	 */
	private LocalLoadTask loadTask;
	private Context context;
	/**
	 * Replaced by the load task and by the handler; read by onItemClick through the adapter.
	 */
	public List<Theme> themes = new ArrayList<Theme>();
	@SuppressLint("HandlerLeak")
	Handler handler = new LocalHandler(this);

	private BroadcastReceiver receiver = new PackageChangeReceiver(this);

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(
				R.layout.local_fragment_item, paramViewGroup, false);
		this.context = getActivity();
		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		// The display size is read once per view creation and stored on the adapter.
		int displayWidth = localDisplay.getWidth();
		int displayHeight = localDisplay.getHeight();
		this.refreshView = ((PullToRefreshGridView) localView
				.findViewById(R.id.local_gridview));
		this.gridView = this.refreshView.getRefreshableView();
		this.loadingStub = ((ViewStub) localView
				.findViewById(R.id.loading_view_stub));
		this.emptyView = ((LinearLayout) localView
				.findViewById(R.id.empty_view));
		// The adapter is given the application context rather than the activity.
		this.adapter = new ThemeListAdapter(this.context.getApplicationContext(),
				this.themes);
		this.adapter.screenWidth = displayWidth;
		this.adapter.screenHeight = displayHeight;
		this.gridView.setNumColumns(getResources().getInteger(R.integer.gridview_columns));
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(this);

		// onCreateView can run again for the same fragment instance, so a task from the earlier
		// run is cancelled before the new one starts.
		if ((this.loadTask != null) && (!this.loadTask.isCancelled()))
			this.loadTask.cancel(true);
		this.loadTask = new LocalLoadTask();
		this.loadTask.execute(new Void[0]);

		this.refreshView.setOnRefreshListener(this);
		// A tap on the empty view retries with the loading view shown.
		this.emptyView.setOnClickListener(this);

		return localView;
	}

	public final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		localIntentFilter.addDataScheme("package");
		// Both installs and removals arrive, with the package name in the data URI.
		// Registered once, and kept while the store is stopped, until onDestroy.
		getActivity().registerReceiver(this.receiver, localIntentFilter);
	}

	public final void onStop() {
		super.onStop();
	}

	public final void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	public final void onDestroy() {
		super.onDestroy();
		if (this.receiver != null)
			this.context.unregisterReceiver(this.receiver);
	}

	public final void onResume() {
		super.onResume();
		// The grid redraws each time the fragment resumes, once an adapter exists.
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Theme localTheme = (Theme) this.adapter.getItem(position);
		// This app's own package is applied at once instead of previewed. Example: with this app's
		// package P, a theme whose package is P sends the theme-change broadcast limited to P by
		// setPackage, records P under applying_now, and starts the Home activity by its explicit
		// component.
		if (localTheme.getThemePkgName().equals(this.context.getPackageName())) {
			Intent localIntent = new Intent("com_kukool_action_themecenter_themechange_launcher");
			localIntent.setPackage(getActivity().getPackageName());
			localIntent.putExtra("key_change_theme_pkg_name",
					localTheme.getThemePkgName());
			this.context.sendBroadcast(localIntent);

			PreferenceHelper
					.savePrefString(this.context, "applying_now", localTheme.getThemePkgName());
			ComponentName home = new ComponentName(getActivity().getPackageName(),
					"com.lorbedex.launcher.plus.launcher.Home");
			Intent intent = new Intent();
			intent.setComponent(home);
			startActivity(intent);
		} else {
			// Any other theme opens the preview, with the Theme as the "theme" extra, which
			// putExtra needs to be Parcelable or Serializable.
			Intent intent = new Intent(this.context,
					LocalPreviewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("theme", localTheme);
			startActivity(intent);
		}
		
	}

	@Override
	public final void onRefresh() {
		// Pull-to-refresh uses the quiet variant and its one-second wait.
		new LocalLoadTask((byte) 0).execute(new Void[0]);
	}

	@Override
	public final void onClick(View view) {
		new LocalLoadTask().execute(new Void[0]);
	}
}
