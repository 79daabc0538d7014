/*
 * Shows featured themes from ThemeLoader in a pull-to-refresh grid and keeps that list in step
 * with package installs. The view setup posts a FeaturedLoadRunnable, which starts a
 * FeaturedLoadTask. The task loads on a worker thread, then sends a Message with code 1, 0 or -1
 * to FeaturedHandler, which switches between the grid and the empty view on the handler's thread.
 * Pulling the grid or tapping the empty view starts another task, and FeaturedReceiver edits the
 * shared themes list on installs using the same codes. Tapping a cell opens
 * FeaturedPreviewActivity for that theme.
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
import com.lorbedex.launcher.themestore.activity.FeaturedPreviewActivity;
import com.lorbedex.launcher.themestore.adapter.ThemeAdapter;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.bean.ThemeLoader;
import com.lorbedex.launcher.themestore.refresh.PullToRefreshGridView;
import com.lorbedex.launcher.themestore.refresh.listener.PullToRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class FeaturedFragment extends Fragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, PullToRefreshListener {

	/**
	 * Loads the featured list off the main thread. The no-argument form shows the loading view;
	 * the byte form, used by pull-to-refresh, keeps it hidden and waits a second before reporting.
	 */
	public final class FeaturedLoadTask extends AsyncTask<Void, Void, Boolean> {
		private boolean showProgress = true;

		public FeaturedLoadTask() {

		}

		/**
		 * The byte value is ignored; choosing this overload is what turns the loading view off.
		 */
		public FeaturedLoadTask(byte paramByte) {
			this.showProgress = false;
		}

		/**
		 * Runs on the main thread before the load. The first showing run inflates the stub, which
		 * a ViewStub allows only once; later runs reuse the inflated view and hide the grid behind
		 * it.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			if (this.showProgress) {
				if (FeaturedFragment.this.loadingView != null) {
					if (FeaturedFragment.this.loadingView.getVisibility() != View.VISIBLE) {
						FeaturedFragment.this.loadingView.setVisibility(View.VISIBLE);
						FeaturedFragment.this.gridView.setVisibility(View.GONE);
					}
				} else if (FeaturedFragment.this.loadingStub != null) {
					FeaturedFragment.this.loadingView = ((LinearLayout) FeaturedFragment.this.loadingStub
							.inflate());
				}
			}
		}

		/**
		 * The result is always true. The outcome reaches the UI only through the handler message
		 * that loadThemes sends.
		 */
		protected final Boolean doInBackground(Void[] arrayOfVoid) {
			loadThemes();
			return true;
		}

		/**
		 * Undoes onPreExecute for showing runs, and for every run ends the pull gesture so the
		 * refresh state is released.
		 */
		protected final void onPostExecute(Boolean paramBoolean) {
			super.onPostExecute(paramBoolean);
			if ((this.showProgress) && (FeaturedFragment.this.loadingView != null)
					&& (FeaturedFragment.this.loadingView.getVisibility() != View.GONE)) {
				FeaturedFragment.this.loadingView.setVisibility(View.GONE);
				FeaturedFragment.this.gridView.setVisibility(View.VISIBLE);
			}
			FeaturedFragment.this.refreshView.onRefreshComplete();
		}

		/**
		 * Stores the loaded list in the fragment's themes field, then picks a code: null gives 0,
		 * a non-empty list gives 1 with the list in obj, and an empty list gives -1. A JSON or I/O
		 * failure only prints its trace and leaves themes as it was, so a first load that fails
		 * finds the initial empty list and reports -1.
		 */
		private Boolean loadThemes() {
			try {
				// keeps the IOException handler reachable for the compiler
				if (false) {
					throw (IOException) null;
				}
				FeaturedFragment.this.themes = ThemeLoader
						.loadFeaturedThemes(FeaturedFragment.this.context);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}
			Message localMessage;
			// Refresh runs hold the worker for one second before reporting.
			if (!this.showProgress) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
			}
			localMessage = new Message();
			if (FeaturedFragment.this.themes == null)
				localMessage.what = 0;
			else if (FeaturedFragment.this.themes.size() > 0) {
				localMessage.what = 1;
				localMessage.obj = FeaturedFragment.this.themes;
			} else {
				localMessage.what = -1;
			}
			// sendMessage moves the result to the handler's thread, where the views are changed.
			FeaturedFragment.this.handler.sendMessage(localMessage);
			return true;
		}
	}

	/**
	 * Built in onCreateView over the themes list; the handler and the notify runnable use it.
	 */
	ThemeAdapter adapter;
	private PullToRefreshGridView refreshView;
	GridView gridView;
	private ViewStub loadingStub;
	private LinearLayout loadingView;
	LinearLayout emptyView;
	TextView stateText;
	Context context;
	/**
	 * Shared by several writers: the load task replaces it on a worker thread, the handler
	 * replaces it with the message's list, and the receiver removes items from it.
	 */
	List<Theme> themes = new ArrayList<Theme>();
	/**
	 * Created with the fragment, so its messages are handled on the looper of the thread that
	 * constructs the fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FeaturedHandler(this);

	/**
	 * Only FeaturedLoadRunnable sets and cancels this field; refresh and retry tasks are not kept
	 * here.
	 */
	FeaturedLoadTask loadTask;

	private BroadcastReceiver receiver = new FeaturedReceiver(this);

	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(
				R.layout.featured_fragment_item, paramViewGroup, false);

		this.context = getActivity();
		// The 10 ms post lets onCreateView finish first, so the view fields that onPreExecute and
		// onPostExecute use are set before the task starts.
		this.handler.postDelayed(new FeaturedLoadRunnable(this), 10L);
		this.refreshView = ((PullToRefreshGridView) localView
				.findViewById(R.id.featured_gridview));
		this.gridView = this.refreshView.getRefreshableView();
		this.loadingStub = ((ViewStub) localView
				.findViewById(R.id.loading_view_stub));
		this.emptyView = ((LinearLayout) localView
				.findViewById(R.id.empty_view));
		this.stateText = ((TextView) localView.findViewById(R.id.net_state));
		// The adapter starts with the current list; later loads reach it through ThemeFilter and
		// notifyDataSetChanged in the handler.
		this.adapter = new ThemeAdapter(this.context, this.themes);
		// The column count comes from a resource, so it can differ by configuration.
		this.gridView.setNumColumns(getResources().getInteger(R.integer.gridview_columns));
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(this);

		this.refreshView.setOnRefreshListener(this);
		// The empty view is the only view registered for clicks, so a tap on it is a retry that
		// shows the loading view.
		this.emptyView.setOnClickListener(this);
		return localView;
	}

	public final void onResume() {
		super.onResume();
	}

	public final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addDataScheme("package");
		// Only installs are watched. The receiver drops a theme from the list once its package is
		// installed.
		// Registered once, and kept while the store is stopped, until onDestroy.
		getActivity().registerReceiver(this.receiver, localIntentFilter);
	}

	/**
	 * The null check covers a fragment whose view was never created.
	 */
	@Override
	public final void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * Matches the registration in onCreate.
	 */
	public final void onDestroy() {
		super.onDestroy();
		if (this.receiver != null)
			this.context.unregisterReceiver(this.receiver);
	}

	/**
	 * The selected Theme travels as the "theme" extra, so putExtra needs it to be Parcelable or
	 * Serializable.
	 */
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Theme localTheme = (Theme) this.adapter.getItem(position);
		Intent localIntent = new Intent(this.context,
				FeaturedPreviewActivity.class);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.putExtra("theme", localTheme);
		startActivity(localIntent);
	}

	/**
	 * The quiet variant leaves the grid on screen during the load.
	 */
	@Override
	public final void onRefresh() {
		new FeaturedLoadTask((byte) 0).execute(new Void[0]);
	}

	public final void onClick(View view) {
		new FeaturedLoadTask().execute(new Void[0]);
	}
}
