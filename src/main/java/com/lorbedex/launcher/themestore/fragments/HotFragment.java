/*
 * Shows hot themes from ThemeLoader.loadHotThemes in a pull-to-refresh grid backed by a
 * SizedThemeAdapter. The view setup posts a HotLoadRunnable, which starts a HotLoadTask. The task
 * loads on a worker thread and reports to HotHandler with code 1, 0 or -1, and the handler
 * switches between the grid and the empty view. Pull-to-refresh and taps on the empty view start
 * more tasks, HotReceiver removes installed themes from the shared list, and tapping a cell opens
 * HotPreviewActivity.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.activity.HotPreviewActivity;
import com.lorbedex.launcher.themestore.adapter.SizedThemeAdapter;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.bean.ThemeLoader;
import com.lorbedex.launcher.themestore.refresh.PullToRefreshGridView;
import com.lorbedex.launcher.themestore.refresh.listener.PullToRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class HotFragment extends Fragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, PullToRefreshListener {

	/**
	 * The no-argument form shows the loading view. The byte form, used by pull-to-refresh, keeps
	 * the loading view hidden and waits a second before reporting.
	 */
	public final class HotLoadTask extends AsyncTask<Void, Void, Boolean> {
		private boolean showProgress = true;

		public HotLoadTask() {
		}

		/**
		 * Only the choice of overload matters; the byte itself is unused.
		 */
		public HotLoadTask(byte paramByte) {
			this.showProgress = false;
		}

		/**
		 * On the first showing run the stub is inflated, which a ViewStub allows only once; later
		 * runs make the inflated view visible over a hidden grid.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			if (this.showProgress) {
				if (HotFragment.this.loadingView != null) {
					if (HotFragment.this.loadingView.getVisibility() != View.VISIBLE) {
						HotFragment.this.loadingView.setVisibility(View.VISIBLE);
						HotFragment.this.gridView.setVisibility(View.GONE);
					}
				} else if (HotFragment.this.loadingStub != null) {
					HotFragment.this.loadingView = ((LinearLayout) HotFragment.this.loadingStub
							.inflate());
				}
			}
		}

		/**
		 * Always returns true; results reach the UI only through the handler message.
		 */
		protected final Boolean doInBackground(Void[] arrayOfVoid) {
			loadThemes();
			return true;
		}

		/**
		 * Hides the loading view for showing runs, and always ends the pull gesture.
		 */
		protected final void onPostExecute(Boolean paramBoolean) {
			super.onPostExecute(paramBoolean);
			if ((this.showProgress) && (HotFragment.this.loadingView != null)
					&& (HotFragment.this.loadingView.getVisibility() != View.GONE)) {
				HotFragment.this.loadingView.setVisibility(View.GONE);
				HotFragment.this.gridView.setVisibility(View.VISIBLE);
			}
			HotFragment.this.refreshView.onRefreshComplete();
		}

		/**
		 * Leaves themes unchanged on a JSON or I/O failure, after printing the trace. The code
		 * then follows the list: null gives 0, non-empty gives 1 with the list, empty gives -1.
		 * For example, if the first load throws, the initial empty ArrayList remains and -1 is
		 * sent.
		 */
		private Boolean loadThemes() {
			try {
				// keeps the IOException handler reachable for the compiler
				if (false) {
					throw (IOException) null;
				}
				HotFragment.this.themes = ThemeLoader
						.loadHotThemes(HotFragment.this.context);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}

			// Only refresh runs pause for a second before reporting.
			if (!this.showProgress) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
			}
			Message localMessage = new Message();
			if (HotFragment.this.themes == null) {
				localMessage.what = 0;
			} else if (HotFragment.this.themes.size() > 0) {
				localMessage.what = 1;
				localMessage.obj = HotFragment.this.themes;
			} else {
				localMessage.what = -1;
			}
			// The handler applies the result on its own thread.
			HotFragment.this.handler.sendMessage(localMessage);
			return true;
		}
	}

	SizedThemeAdapter adapter;
	private PullToRefreshGridView refreshView;
	GridView gridView;
	private ViewStub loadingStub;
	private LinearLayout loadingView;
	LinearLayout emptyView;
	TextView stateText;
	private Context context;
	/**
	 * The load task, the handler and the receiver all write this list or replace it.
	 */
	List<Theme> themes = new ArrayList<Theme>();
	/**
	 * Bound to the looper of the thread that constructs the fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new HotHandler(this);

	/**
	 * Set and cancelled only by HotLoadRunnable.
	 */
	HotLoadTask loadTask;

	private BroadcastReceiver receiver = new HotReceiver(this);

	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(
				R.layout.service_fragment_item, paramViewGroup, false);
		this.context = getActivity();
		this.refreshView = ((PullToRefreshGridView) localView
				.findViewById(R.id.service_gridview));
		this.gridView = this.refreshView.getRefreshableView();
		this.loadingStub = ((ViewStub) localView
				.findViewById(R.id.loading_view_stub));
		this.emptyView = ((LinearLayout) localView
				.findViewById(R.id.empty_view));
		this.stateText = ((TextView) localView.findViewById(R.id.net_state));

		// The adapter starts over the current list; later results reach it through ThemeFilter in
		// the handler.
		this.adapter = new SizedThemeAdapter(this.context, this.themes);
		this.gridView.setNumColumns(getResources().getInteger(R.integer.gridview_columns));
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(this);

		// Posted last, so every view field is set before the task's onPreExecute runs.
		this.handler.postDelayed(new HotLoadRunnable(this), 10);
		this.refreshView.setOnRefreshListener(this);
		// A tap on the empty view retries with the loading view shown.
		this.emptyView.setOnClickListener(this);
		return localView;
	}

	public final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addDataScheme("package");
		// Only installs are watched. An installed theme's package is removed from the list.
		// Registered once, and kept while the store is stopped, until onDestroy.
		getActivity().registerReceiver(this.receiver, localIntentFilter);
	}

	@Override
	public final void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		// The null check covers a fragment whose view was never built.
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	public final void onDestroy() {
		super.onDestroy();
		if (this.receiver != null)
			this.context.unregisterReceiver(this.receiver);
	}

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// putExtra needs the Theme to be Parcelable or Serializable.
		Theme localTheme = (Theme) this.adapter.getItem(position);
		Intent localIntent = new Intent(this.context,
				HotPreviewActivity.class);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.putExtra("theme", localTheme);
		startActivity(localIntent);
	}

	@Override
	public final void onRefresh() {
		// The quiet variant keeps the grid visible during the load.
		new HotLoadTask((byte) 0).execute(new Void[0]);
	}

	public final void onClick(View view) {
		new HotLoadTask().execute(new Void[0]);
	}
}
