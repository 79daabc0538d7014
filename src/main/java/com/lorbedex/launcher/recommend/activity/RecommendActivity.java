/*
 * Runs the recommendation screen: a grid of up to nine recommended apps, a detail panel laid over
 * the grid for one app, and a shake gesture that reorders the list. The grid adapter, the shake
 * listener and the static helpers all share apps; the helpers replace or remove a grid slot, find
 * an app by package or start the detail flow. The detail panel is a new RecommendFragment per app
 * plus two overlay views inflated once in onCreate, and inDetailMode gates back presses, shakes
 * and the fragment callbacks. The shake detector is created on each resume and unregistered on
 * pause, and the update receiver lives from onCreate to onDestroy.
 */
package com.lorbedex.launcher.recommend.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.resource.ResourceHelper;
import com.lorbedex.launcher.recommend.activity.view.DownLoadFinishView;
import com.lorbedex.launcher.recommend.activity.view.RecommendShelfGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("NewApi")
public class RecommendActivity extends FragmentActivity implements RecommendCallback {

	/**
	 * Shared across instances. onCreate takes element 0 as firstBitmap and the rest as
	 * shownBitmaps, and onDestroy recycles every element and clears the array.
	 */
	private static Bitmap[] cachedBitmaps = null;
	public static String RECOMMEND_ACTION = "com.lorbedex.launcher.iosapp.action.RECOMMEND";
	DownLoadFinishView finishView;
	ImageView downloadFolder;
	private ShakeDetector shakeDetector;
	RecommendShelfGridView gridView;
	RecommendFragment fragment;
	LayoutInflater inflater;
	ActionLogger actionLogger;
	private UpdateReceiver updateReceiver;

	private Bitmap firstBitmap = null;
	ArrayList<Bitmap> shownBitmaps = new ArrayList<Bitmap>();
	int bitmapCount = 0;
	/** The most cells the grid shows and the most bitmaps addShownBitmap keeps. */
	private final int maxCount = 9;
	boolean pending = false;
	boolean launchingApp = false;
	boolean initialized = false;
	boolean inDetailMode = false;
	boolean noMoreShow = false;
	boolean shakeLayoutShown = false;
	Vector<App> apps = new Vector<App>();
	View emptyView;
	private RelativeLayout moreLayout;
	Runnable shakeLayoutRunnable = new ShakeLayoutRunnable(this);
	View loadingLayout;
	Handler handler = new MainHandler(this);
	/**
	 * Set by showAppDetail to the position whose detail is open; -1 before any detail is shown.
	 */
	int selectedIndex = -1;
	boolean firstLaunch = true;
	View detailBg = null;
	View detailView = null;
	RelativeLayout rootLayout;
	/**
	 * Every listener here sees each touch in dispatchTouchEvent before normal dispatch.
	 */
	ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);
	GridAdapter gridAdapter;
	Runnable noOpRunnable = new NoOpRunnable(this);

	private final class UpdateReceiver extends BroadcastReceiver {
		private UpdateReceiver() {
		}

		UpdateReceiver(byte b) {
			this();
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
		}
	}

	public interface TouchListener {
		boolean onTouch(MotionEvent event);
	}

	final class GridAdapter extends BaseAdapter {
		final RecommendActivity activity = RecommendActivity.this;
		File cacheFile = null;
		Vector<String> names = new Vector<String>();

		private GridAdapter() {
		}

		GridAdapter(byte b) {
			this();
		}

		/**
		 * Caps the grid at maxCount: 12 apps give 9 cells, 4 apps give 4, and a null list gives
		 * none.
		 */
		@Override
		public final int getCount() {
			if (RecommendActivity.this.apps == null) {
				return 0;
			}
			return RecommendActivity.this.apps.size() < maxCount ? RecommendActivity.this.apps.size()
					: maxCount;
		}

		@Override
		public final Object getItem(int position) {
			return RecommendActivity.this.apps.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * A reused convertView brings its ItemViewHolder in the tag, so the id lookups run once
		 * per inflated cell. An app without an icon bitmap gets the placeholder drawable, and each
		 * bind attaches a new AppChangeBridge built from this adapter as the app's icon callback.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RecommendActivity.this)
						.inflate(RecommendActivity.this.getLayoutRes("ku_recommend_app_grid_item"), null);
				viewHolder = new ItemViewHolder((byte) 0);
				viewHolder.iconView = (ImageView) convertView.findViewById(RecommendActivity.this.getIdRes("item_icon"));
				viewHolder.nameView = (TextView) convertView.findViewById(RecommendActivity.this.getIdRes("item_name"));
				viewHolder.logoView = (ImageView) convertView.findViewById(RecommendActivity.this.getIdRes("recommend_logo"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			App app = RecommendActivity.this.apps.get(position);
			if (app != null) {
				app.getName().length();
				viewHolder.nameView.setText(app.getName());
				// The logo shows only when an icon bitmap is available.
				viewHolder.logoView.setVisibility(View.INVISIBLE);
				Bitmap bitmap = app.getIcon(RecommendActivity.this);
				if (bitmap != null) {
					Bitmap bmp = BitmapUtils.processIcon(bitmap);
					viewHolder.iconView.setImageBitmap(bmp);
					if (position != -1) {
						viewHolder.logoView.setVisibility(View.VISIBLE);
					}
				} else {
					ImageView iconView = viewHolder.iconView;
					Resources resources = RecommendActivity.this.getResources();
					ResourceHelper.init(RecommendActivity.this.getApplicationContext());
					iconView.setImageDrawable(
							resources.getDrawable(ResourceHelper.getIdentifier(ResourceHelper.drawableType, "ku_ic_app_item_null"))
					);
				}
				app.setIconUpdateCallback(new AppChangeBridge(this));
			}
			return convertView;
		}

		private final class ItemViewHolder {
			TextView nameView;
			ImageView iconView;
			ImageView logoView;

			private ItemViewHolder() {
			}

			ItemViewHolder(byte b) {
				this();
			}
		}
	}

	private final class ShakeListener implements ShakeDetector.OnShakeListener {
		private ShakeListener() {
		}

		ShakeListener(byte b) {
			this();
		}

		/**
		 * Ignores shakes when there are no apps or the detail panel is open. Otherwise it logs the
		 * action, vibrates for 500 ms and reorders apps in place; if the reorder throws, the error
		 * is logged and the grid is not refreshed.
		 */
		@Override
		public final void onShake() {
			if (!(RecommendActivity.this.apps == null
					|| RecommendActivity.this.apps.size() == 0
					|| RecommendActivity.this.inDetailMode)) {
				ActionLogger.logAction(RecommendActivity.this, "ActionShake", "", 1);
				((Vibrator) RecommendActivity.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
				try {
					ActionLogger.reorderApps(RecommendActivity.this.apps);
					RecommendActivity.this.gridAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * index counts the grid's current child views, not adapter positions. If there is no child at
	 * that index, nothing happens.
	 */
	static void hideIconShadow(RecommendActivity activity, int index) {
		View child = activity.gridView.getChildAt(index);
		if (child != null) {
			ImageView shadowView = (ImageView) child.findViewById(activity.getIdRes("item_icon_shadow"));
			if (shadowView.getVisibility() == View.VISIBLE) {
				shadowView.setVisibility(View.GONE);
			}
			child.invalidate();
		}
	}

	// Fills the freed grid slot with the last app beyond the visible ones, or removes the slot.
	static void replaceItem(RecommendActivity activity, int index, View view) {
		// Example: with 12 apps and index 3, the last app is taken out, leaving 11, and placed at
		// 3, so all nine cells stay filled and two apps remain beyond them. With nine or fewer,
		// the app at index is removed and later apps shift down one cell.
		if (activity.apps.size() > activity.maxCount) {
			// Removing it before the set keeps the app from being listed twice.
			App app = activity.apps.lastElement();
			activity.apps.remove(app);
			activity.apps.set(index, app);
			TextView nameView = (TextView) view.findViewById(activity.getIdRes("item_name"));
			ImageView iconView = (ImageView) view.findViewById(activity.getIdRes("item_icon"));
			ImageView iconBgView = (ImageView) view.findViewById(activity.getIdRes("item_icon_bg"));
			if (app != null) {
				// Names longer than five characters are cut, so "Calendar" becomes "Calen...".
				String name = app.getName().length() > 5 ? app.getName().substring(0, 5) + "..." : app.getName();
				iconBgView.setVisibility(View.INVISIBLE);
				nameView.setText(name);
				Bitmap icon = app.getIcon(activity);
				if (icon != null) {
					iconView.setImageBitmap(BitmapUtils.processIcon(icon));
				} else {
					Resources resources = activity.getResources();
					ResourceHelper.init(activity.getApplicationContext());
					iconView.setImageDrawable(resources.getDrawable(ResourceHelper.getIdentifier(ResourceHelper.drawableType,
							"ku_ic_app_item_null")));
				}
				app.setIconUpdateCallback(new AppChangeNotifier(activity));
			}
			view.invalidate();
			// The refilled cell is made visible, its icon pops in with an overshooting scale, and
			// its name fades in.
			View child = activity.gridView.getChildAt(index);
			child.setVisibility(View.VISIBLE);
			ImageView childIcon = (ImageView) child.findViewById(activity.getIdRes("item_icon"));
			Animation scaleAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
					activity.getAnimRes("ku_recommend_scale"));
			scaleAnimation.setInterpolator(new OvershootInterpolator());
			child.findViewById(activity.getIdRes("item_name"))
					.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
					activity.getAnimRes("ku_recommend_alpha")));
			childIcon.startAnimation(scaleAnimation);
		} else {
			activity.apps.remove(index);
			view.setVisibility(View.VISIBLE);
			activity.gridAdapter.notifyDataSetChanged();
		}
		// Only the removal path can empty the list, and then the empty view takes the grid's
		// place.
		if (activity.apps.size() == 0) {
			activity.showEmptyView();
		}
	}

	/**
	 * Keeps at most maxCount bitmaps and counts each one added. Once the list is full it returns
	 * false and the bitmap is not kept.
	 */
	static boolean addShownBitmap(RecommendActivity activity, Bitmap bitmap) {
		boolean added = false;
		if (activity.shownBitmaps.size() < activity.maxCount) {
			activity.shownBitmaps.add(bitmap);
			activity.bitmapCount++;
			added = true;
		}
		return added;
	}

	/**
	 * commit writes synchronously, so the flag is stored before this returns.
	 */
	static void saveNoMoreShow(RecommendActivity activity, boolean noMoreShow) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("recommend_no_more_show", Context.MODE_PRIVATE).edit();
		editor.putBoolean("RECOMMEND_NO_MORE_SHOW", noMoreShow);
		editor.commit();
	}

	/**
	 * Linear search by package name that gives the first match, or -1 when none matches.
	 */
	static int indexOfPackage(RecommendActivity activity, String packageName) {
		for (int i = 0; i < activity.apps.size(); i++) {
			if (activity.apps.get(i).getPackagename().equals(packageName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Undoes showAppDetail by removing the fragment and both overlay views. A view can have only
	 * one parent, so this must run before the same overlays are added again.
	 */
	static void removeDetail(RecommendActivity activity) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.remove(activity.fragment);
		transaction.commit();
		activity.rootLayout.removeView(activity.detailView);
		activity.rootLayout.removeView(activity.detailBg);
	}

	/**
	 * Always returns false after clearing the flag.
	 */
	static boolean clearLaunchingApp(RecommendActivity activity) {
		activity.launchingApp = false;
		return false;
	}

	/**
	 * Starts the detail flow for the first app in list order that is already installed, then
	 * stops. Does nothing for a null or empty list.
	 */
	static void handleInstalledApp(RecommendActivity activity) {
		if (activity.apps != null && activity.apps.size() != 0) {
			for (int i = 0; i < activity.apps.size(); i++) {
				App app = activity.apps.get(i);
				if (ActionLogger.isAppInstalled(activity, app.getPackagename())) {
					activity.launchingApp = true;
					activity.showDetail(app);
					return;
				}
			}
		}
	}

	/**
	 * Inflates the empty view and attaches it to the grid's parent only on the first call; later
	 * calls just make it visible again. Its retry button is wired to a RetryClickListener.
	 */
	final void showEmptyView() {
		if (this.emptyView == null) {
			this.emptyView = this.inflater.inflate(getLayoutRes("ku_recommend_grid_empty_view"), null);
			this.emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.emptyView.setVisibility(View.VISIBLE);
			((ViewGroup) this.gridView.getParent()).addView(this.emptyView);
			this.emptyView.findViewById(getIdRes("recommend_grid_load_failed_btn")).setOnClickListener(new RetryClickListener(this));
		} else {
			this.emptyView.setVisibility(View.VISIBLE);
		}
		this.gridView.setEmptyView(this.emptyView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceHelper.init(getApplicationContext());
		setContentView(ResourceHelper.getIdentifier(ResourceHelper.layoutType, "ku_activity_recommend"));
		this.inflater = LayoutInflater.from(getApplicationContext());
		// Both overlay views are inflated once here and reused by every showAppDetail.
		this.detailBg = this.inflater.inflate(getLayoutRes("ku_recommend_detile_bg"), null);
		this.detailView = this.inflater.inflate(getLayoutRes("ku_recommend_detile_view"), null);
		this.loadingLayout = findViewById(getIdRes("recommend_loading_layout"));
		this.rootLayout = (RelativeLayout) findViewById(getIdRes("recommend_layout"));
		this.gridView = (RecommendShelfGridView) findViewById(getIdRes("recommend_grid"));
		this.gridAdapter = new GridAdapter((byte) 0);
		this.gridView.setAdapter(this.gridAdapter);
		this.gridView.setOnItemClickListener(new ItemClickListener(this));
		this.fragment = new RecommendFragment();
		this.finishView = (DownLoadFinishView) findViewById(getIdRes("finish_view"));
		this.downloadFolder = (ImageView) findViewById(getIdRes("download_folder"));
		this.downloadFolder.setVisibility(View.INVISIBLE);
		this.moreLayout = (RelativeLayout) findViewById(getIdRes("btn_more_layout"));
		this.moreLayout.setOnClickListener(new MoreClickListener(this));
		this.actionLogger = new ActionLogger();
		this.actionLogger.init(this, this.handler, getIntent());
		this.loadingLayout.setVisibility(View.VISIBLE);
		getIntent();
		// With four cached bitmaps, element 0 becomes firstBitmap, bitmapCount is 3 and elements 1
		// to 3 fill shownBitmaps.
		if (cachedBitmaps != null) {
			this.firstBitmap = cachedBitmaps[0];
			this.bitmapCount = cachedBitmaps.length - 1;
			for (int i = 0; i < this.bitmapCount; i++) {
				this.shownBitmaps.add(cachedBitmaps[i + 1]);
			}
		}
		this.updateReceiver = new UpdateReceiver((byte) 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_action");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(this.updateReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause unregisters the detector, so each resume listens again.
		this.shakeDetector = new ShakeDetector(this);
		this.shakeDetector.shakeListener = new ShakeListener((byte) 0);
		// noOpRunnable runs one second after resume unless onPause removes it first.
		handler.postDelayed(noOpRunnable, 1000L);
	}

	/**
	 * Initialises ResourceHelper with the application context on every call, then resolves the id
	 * by type and name.
	 */
	final int getIdRes(String name) {
		ResourceHelper.init(getApplicationContext());
		return ResourceHelper.getIdentifier(ResourceHelper.idType, name);
	}

	private int getAnimRes(String name) {
		ResourceHelper.init(getApplicationContext());
		return ResourceHelper.getIdentifier(ResourceHelper.animType, name);
	}

	private int getLayoutRes(String name) {
		ResourceHelper.init(getApplicationContext());
		return ResourceHelper.getIdentifier(ResourceHelper.layoutType, name);
	}

	/**
	 * inDetailMode drops at once, before the fade-out ends, so a back press or shake during the
	 * fade is handled as if the panel were closed. The end of the fade goes to FadeOutListener.
	 */
	private void hideDetail() {
		this.inDetailMode = false;
		Animation animation = AnimationUtils.loadAnimation(this, getAnimRes("ku_view_fade_out"));
		animation.setAnimationListener(new FadeOutListener(this));
		detailView.startAnimation(animation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the detector made in onResume; the next resume builds a new one.
		ShakeDetector detector = this.shakeDetector;
		detector.sensorManager.unregisterListener(detector);
		// Logs are sent only when a non-empty session id exists.
		if (this.apps != null && ActionLogger.sessionId != null && !ActionLogger.sessionId.equals("")) {
			ActionLogger.sendLogs(this.apps);
		}
		handler.removeCallbacks(noOpRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.updateReceiver);
		handler.removeCallbacks(noOpRunnable);
		// Recycles every shared bitmap, then nulls the array so that a later onCreate does not
		// pick up recycled bitmaps.
		if (cachedBitmaps != null) {
			for (Bitmap bitmap : cachedBitmaps) {
				bitmap.recycle();
			}
		}
		cachedBitmaps = null;
	}

	@Override
	public void onBackPressed() {
		// While the detail panel is open, back closes it instead of leaving the activity.
		if (this.inDetailMode) {
			hideDetail();
		} else {
			super.onBackPressed();
		}
	}

	/** Opens the detail panel of the app at position over the grid. */
	final void showAppDetail(int position) {
		// position must be within apps, and the overlays must not still be attached from an
		// earlier call. Each call builds a new fragment that gets the app under
		// recommend_product_app and this activity as the callback for onBuy and onDismiss. The
		// overlays are added before the fragment is committed into the detail container.
		this.selectedIndex = position;
		this.fragment = new RecommendFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("recommend_product_app", this.apps.get(position));
		this.fragment.setArguments(arguments);
		this.fragment.callback = this;
		this.rootLayout.addView(this.detailBg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.rootLayout.addView(this.detailView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		getSupportFragmentManager().beginTransaction().add(getIdRes("recommend_detail_container"), this.fragment).commit();
		this.inDetailMode = true;
	}

	private void showDetail(App app) {
		// The flow for app runs 500 ms later through DownloadAnimationRunnable on the main
		// handler.
		this.handler.postDelayed(new DownloadAnimationRunnable(this, app), 500L);
	}

	@Override
	public final void onBuy(App app) {
		// Acts only while the detail panel is open: it closes the panel, marks launchingApp and
		// schedules the delayed flow for app.
		if (this.inDetailMode) {
			hideDetail();
			this.launchingApp = true;
			showDetail(app);
		}
	}

	@Override
	public final void onDismiss() {
		if (this.inDetailMode) {
			hideDetail();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listeners' return values are ignored, and every event still goes to normal dispatch.
		for (TouchListener listener : this.touchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
