/*
 * Launcher item for a recommended app that is either downloaded inside the launcher or opened by
 * its download URL. Its status and percentage are fed by a DownloadStatusReceiver, which is
 * registered in setup() and unregistered on completion or in release(). Clicks go through
 * placeOnHome() and handleClick() to AppInstaller or a dialog. Drawing puts a mask over Normal
 * icons and otherwise a progress overlay built offscreen in drawProgress(); its clip radius and
 * pause symbol size follow animFraction and pauseScale, which the animator listeners set. The
 * intent's recommendstate extra is 0 at first, 1 once a download is confirmed and 2 once progress
 * reaches 100.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.lorbedex.launcher.common.stats.StatsCollector;
import com.lorbedex.launcher.plus.launcher.AppDatabase;
import com.lorbedex.launcher.plus.launcher.AppItem;
import com.lorbedex.launcher.plus.launcher.CellBounds;
import com.lorbedex.launcher.plus.launcher.DownloadingListener;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.IconDrawableProvider;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.LauncherItem;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.AppInstaller;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RecommendCustomItem extends LauncherItem implements
		DownloadingListener {

	/**
	 * Non-null only while registered with appContext; the receiver nulls it itself when the
	 * download completes, and release() clears it otherwise.
	 */
	public BroadcastReceiver downloadReceiver = null;
	/**
	 * Cached iconBitmap, taken on the first drawProgress call and used as the alpha mask when
	 * composing the overlay.
	 */
	private Bitmap icon;

	/**
	 * Written by DownloadStatusReceiver under the item's lock; Normal draws the mask, and every
	 * other value draws the progress overlay.
	 */
	DownloadingListener.Status status = DownloadingListener.Status.Normal;
	/**
	 * Download percentage from 0 to 100; it sets the sweep of the cleared and filled sectors,
	 * percentage * 360 / 100 degrees clockwise from twelve o'clock.
	 */
	int percentage = 0;

	// Progress View
	private Bitmap progressBitmap = null;
	/**
	 * Last composed overlay, drawn onto the target canvas on every drawProgress call that does not
	 * return early.
	 */
	private Bitmap resultBitmap = null;
	/**
	 * Offscreen canvas over progressBitmap; both are created once at the first icon's size and
	 * then reused.
	 */
	private Canvas progressCanvas = null;
	/**
	 * Reused paths: clipPathCircle bounds the reveal and clipPathCenter bounds the pause bars.
	 */
	private Path clipPathCircle = new Path();
	private Path clipPathCenter = new Path();
	/**
	 * Reveal progress from ProgressUpdateListener, running 0 to 1, or 0.5 to 1 after completion;
	 * it multiplies the clip circle radius.
	 */
	float animFraction = 0.0f;
	/**
	 * Ring radius as a fraction of half the icon width or height.
	 */
	final float innerScale = 0.62f;
	/**
	 * Ring stroke width as a fraction of the ring radius; the pause bar sizes derive from the
	 * stroke.
	 */
	final float strokeScale = 0.2f;
	private Paint ringPaint = null;
	private Paint fillPaint = null;
	private Paint clearPaint = null;
	private Paint barPaint = null;
	/**
	 * Starts true so the first status change plays the reveal; RevealAnimatorListener clears it on
	 * end or cancel, and the pause bars are cleared out only while it is false.
	 */
	boolean reveal = true;
	/**
	 * True while progressAnimator runs, as set by RevealAnimatorListener; together with reveal it
	 * turns on the circular clip.
	 */
	boolean animating = false;
	/**
	 * True while pauseAnimator runs, as set by PauseStateListener.
	 */
	boolean pauseAnimating = false;
	/**
	 * Pause symbol scale, where 1 is full size and 0 is hidden; drawProgress replaces 0 with
	 * 0.001.
	 */
	float pauseScale = 1.0f;
	private ValueAnimator progressAnimator = null;
	private ValueAnimator pauseAnimator = null;

	/**
	 * Stays true unless setup() runs for a recommend item without useoldicon; then placeOnHome()
	 * takes the in-launcher download path instead of opening the URL.
	 */
	private boolean openInStore = true;

	public RecommendCustomItem() {
		super();
	}

	@Override
	public boolean equals(Object item) {
		boolean sameItem = false;
		if (this == item)
			sameItem = true;
		else if (item instanceof Long) {
			sameItem = itemId == ((Long) item).longValue();
		} else if (item instanceof LauncherItem) {
			sameItem = itemId == ((LauncherItem) item).itemId;
		}
		return sameItem;
	}

	@Override
	public String loadLabel() {

		Home home = LauncherApp.getInstance().getHome();
		if (home != null) {
			return home.appDatabase.getTitle(itemId);
		}
		return null;
	}

	/**
	 * Only a recommend item set up without useoldicon gets download tracking; openInStore becomes
	 * false there because useoldicon is always false in this branch.
	 */
	@Override
	public void setup(Context context, String title, AppDatabase appDatabase,
			String eventstag, boolean useoldicon) {

		super.setup(context, title, appDatabase, eventstag, useoldicon);

		if (useoldicon == false) {

			if ("recommend".equals(eventstag)) {

				openInStore = useoldicon;

				int state = intent.getIntExtra("recommendstate", 0);
				// States 0 and 1 mean the download has not finished, so the receiver is registered
				// before the status query is sent and can catch the STATUS_QUERY_RETURN reply;
				// state 2 means it finished earlier.
				if (state == 0 || state == 1) {
					downloadReceiver = new DownloadStatusReceiver(
							this);

					IntentFilter intentFilter = new IntentFilter();
					intentFilter
							.addAction("com.lorbedex.launcher.iosapp.recommend_download_progress");
					intentFilter
							.addAction("com.lorbedex.launcher.ioslauncher.STATUS_QUERY_RETURN");
					intentFilter
							.addAction("com.lorbedex.launcher.ioslauncher.STATUS_PAUSED_RETURN");
					intentFilter
							.addAction("recommend_ensure_network_return");
					context.registerReceiver(downloadReceiver, intentFilter);

					status = Status.Normal;

					// Ask the installer for the current download state.
					AppInstaller.queryStatus(appContext, buildApp());
				} else {
					status = Status.Downloaded;
				}
			}
		}

	}

	/**
	 * Unregisters the receiver only if it is still held; DownloadStatusReceiver nulls the field
	 * after unregistering itself, which keeps this from unregistering twice.
	 */
	@Override
	public void release() {
		super.release();
		if (downloadReceiver != null) {
			appContext.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * Normal shows a confirmation dialog whose yes button starts the download via
	 * InstallDialogClickListener; Downloading pauses, Pausing resumes through startDownload(), and
	 * Downloaded does nothing.
	 */
	public void handleClick() {

		switch (status) {
		case Normal: {

			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle(this.getTitle());
			builder.setIcon(new BitmapDrawable(this.iconBitmap));

			String description = intent.getStringExtra("recommenddescribe");
			// Newlines are stripped from the description before the press-to-download text is
			// appended.
			description = description.replaceAll("\n", "");
			description += appContext
					.getString(R.string.press_to_download);

			builder.setMessage(description);
			builder.setPositiveButton(android.R.string.yes,
					new InstallDialogClickListener(this));
			builder.setNegativeButton(android.R.string.no, null);
			builder.show();

			break;
		}
		case Downloading: {
			pauseDownload();
			break;
		}
		case Pausing: {
			startDownload();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Logs the event and hands the App built from the intent extras to AppInstaller; it serves
	 * both the first download and resuming after a pause.
	 */
	public void startDownload() {

		MobclickAgent.onEvent(appContext, "recommend_start_download");
		AppInstaller.startDownload(appContext, buildApp());
	}

	private void pauseDownload() {

		MobclickAgent.onEvent(appContext, "recommend_pause_download");
		AppInstaller.pauseDownload(appContext, buildApp());
	}

	/**
	 * Builds a new App from the current title and the recommendIconURL, recommendDownloadURL and
	 * recommendPackageName extras on each call.
	 */
	private App buildApp() {
		String iconURL = intent.getStringExtra("recommendIconURL");
		String downloadURL = intent.getStringExtra("recommendDownloadURL");
		String packageName = intent.getStringExtra("recommendPackageName");

		return new App(title.toString(), iconURL, downloadURL, packageName);
	}

	@Override
	public void drawIconWithTitle(CellBounds cellbound,
			IconDrawableProvider iconProvider, Paint iconPaint, Canvas c,
			int offsetX, int offsetY, Paint titlePaint, int state,
			Bitmap transBitmap) {

		super.drawIconWithTitle(cellbound, iconProvider, iconPaint, c,
				offsetX, offsetY, titlePaint, state, transBitmap);
	}

	/**
	 * Draws the base icon shifted by the cell's icon offset plus AppItem.drawOffset, then the
	 * title, then the recommend overlay at the unshifted offsetX and offsetY. Anti-aliasing is
	 * turned on for the given or default paint, and the canvas draw filter is replaced.
	 */
	@Override
	public void drawIcon(CellBounds cellbound, IconDrawableProvider iconProvider,
			Canvas c, int offsetX, int offsetY, Paint iconPaint,
			Paint titlePaint, int state, boolean drawTitle) {

		if (iconPaint == null) {
			iconPaint = AppItem.defaultPaint;
		}
		iconPaint.setAntiAlias(true);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		super.drawIcon(cellbound, iconProvider, c, offsetX + cellbound.iconOffsetX
				+ AppItem.drawOffset, offsetY + cellbound.iconOffsetY, iconPaint,
				titlePaint, state, drawTitle);

		if (drawTitle) {
			drawTitleCentered(cellbound, titlePaint, c, offsetX, offsetY,
					iconPaint);
		}

		if (subtitle.equals("recommend")) {
			switch (status) {
			case Normal: {
				// SRC_ATOP draws the mask only over pixels already on the canvas, so it tints just
				// the icon's shape; it is skipped for drag-only drawing.
				if (dragOnly == false) {
					// Draw the mask layer
					Xfermode originMode = iconPaint.getXfermode();
					iconPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_ATOP));
					c.drawBitmap(iconProvider.getMaskBitmap(),
							offsetX, offsetY, iconPaint);
					iconPaint.setXfermode(originMode);
				}
				break;
			}
			case Downloading:
			case Pausing:
			case Downloaded: {
				// Draw the downloading progress
				drawProgress(c, offsetX, offsetY, iconPaint);
				break;
			}
			}
		}
	}

	/**
	 * Uses the same overlay logic as drawIcon but places it at the rect's top-left corner, with no
	 * dragOnly check before the Normal mask; nothing extra is drawn when the icon is hidden.
	 */
	@Override
	public void drawIconInRect(CellBounds cellbound,
			IconDrawableProvider iconProvider, Canvas c, RectF bounds,
			Paint iconPaint, Paint titlePaint, int state,
			boolean labelvisibility, boolean iconVisible) {

		if (iconPaint == null) {
			iconPaint = AppItem.defaultPaint;
		}
		iconPaint.setAntiAlias(true);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		int offsetX = cellbound.iconOffsetX;
		int offsetY = cellbound.iconOffsetY;

		super.drawIconInRect(cellbound, iconProvider, c, bounds, iconPaint,
				titlePaint, state, labelvisibility, iconVisible);

		if (iconVisible == false) {
			return;
		}

		int iconX = (int) bounds.left;
		int iconY = (int) bounds.top;

		if (labelvisibility) {
			drawTitleCentered(cellbound, titlePaint, c, iconX, iconY,
					iconPaint);
		}

		if (subtitle.equals("recommend")) {
			switch (status) {
			case Normal: {
				// Draw the mask layer
				Xfermode originMode = iconPaint.getXfermode();
				iconPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_ATOP));
				c.drawBitmap(iconProvider.getMaskBitmap(), iconX, iconY,
						iconPaint);
				iconPaint.setXfermode(originMode);
				break;
			}
			case Downloading:
			case Pausing:
			case Downloaded: {
				// Draw the downloading progress
				drawProgress(c, iconX, iconY, iconPaint);
				break;
			}
			}
		}
	}

	/** Draw the downloading progress **/
	private void drawProgress(Canvas c, int offsetX, int offsetY, Paint iconPaint) {

		// The icon is cached once, and progressBitmap takes iconBitmap's size at the first call.
		if (icon == null) {
			icon = iconBitmap;
		}

		if (icon != null) {
			if (progressBitmap == null) {
				progressBitmap = Bitmap.createBitmap(iconBitmap.getWidth(),
						iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				progressCanvas = new Canvas(progressBitmap);
			}

			Canvas progressCanvas = this.progressCanvas;
			// The reveal clip applies only while a reveal animation runs; its save pairs with the
			// restore near the end.
			boolean needRestoreCanvas = reveal && animating;

			// A finished download has nothing left to draw once the reveal is over.
			if (!needRestoreCanvas && status == Status.Downloaded) {
				// Returning here also skips drawing resultBitmap, so a finished item shows just
				// its plain icon.
				return;
			}

			// Clip the progressCanvas for the reveal animation.
			if (needRestoreCanvas) {
				progressCanvas.save();

				// Calculate the radius of the circle when the progress is dismissing
				clipPathCircle.reset();
				// Half the icon diagonal, so at animFraction 1 the circle reaches the corners; a
				// 100 by 100 icon gives sqrt(50*50 + 50*50) ≈ 70.7, and 35.4 at fraction 0.5. The
				// halves use integer division.
				float radius = (float) Math.sqrt(iconBitmap.getWidth() / 2
						* (iconBitmap.getWidth() / 2) + iconBitmap.getHeight()
						/ 2 * (iconBitmap.getHeight() / 2));
				radius *= animFraction;

				// Add circle to clipPathCircle

				clipPathCircle
						.addCircle(iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2,
								radius, Path.Direction.CCW);
				// Only the area inside the circle is cleared and redrawn below, while outside it
				// the previous frame's pixels stay, so the new layer spreads outward from the
				// centre.
				progressCanvas.clipPath(clipPathCircle, Region.Op.INTERSECT);
			}

			// Clear the progressCanvas and add Back layer
			progressCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			// A finished download draws no back layer, so during its reveal the growing cleared
			// circle wipes the old overlay away.
			if (status != Status.Downloaded) {
				progressCanvas
						.drawColor(0xC2000000);
			}

			// Bounds of the progress ring
			int centerX = iconBitmap.getWidth() / 2;
			int centerY = iconBitmap.getHeight() / 2;
			// Integer halves times innerScale: a 100 pixel wide icon gives 50 * 0.62 = 31 for the
			// ring radius and 31 * 0.2 = 6.2 for the stroke.
			float radiusInner = iconBitmap.getWidth() / 2 * innerScale;
			float radiusInnerY = iconBitmap.getHeight() / 2 * innerScale;
			RectF oval = new RectF(centerX - radiusInner, centerY
					- radiusInnerY, centerX + radiusInner, centerY
					+ radiusInnerY);

			float ringRadius = (oval.right - oval.left) / 2;
			float strokeWidth = (oval.right - oval.left) / 2 * strokeScale;

			// Initialize the paint for progressCanvas which will be reusable
			if (ringPaint == null) {
				// Each paint is created once, and ringPaint keeps the stroke width from the first
				// call; the CLEAR mode makes the ring, sector and bars punch transparent holes in
				// the layer.
				ringPaint = new Paint();
				ringPaint.setAntiAlias(true);
				ringPaint.setColor(0);
				ringPaint.setStrokeWidth(strokeWidth);
				ringPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				ringPaint.setAlpha(0);
				ringPaint.setStyle(Paint.Style.STROKE);
			}
			if (fillPaint == null) {
				fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint
						.setColor(0xC2000000);
			}
			if (clearPaint == null) {
				clearPaint = new Paint();
				clearPaint.setAntiAlias(true);
				clearPaint.setColor(0);
				clearPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				clearPaint.setAlpha(0);
			}
			if (barPaint == null) {
				barPaint = new Paint();
				barPaint.setAntiAlias(true);
				barPaint.setColor(0);
				barPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				barPaint.setAlpha(0);
			}

			// Cut the ring out of the dark layer
			RectF ringOval = new RectF();
			ringOval.set(centerX - radiusInner, centerY - radiusInnerY, centerX
					+ radiusInner, centerY + radiusInnerY);
			// A stroked full circle on the ring radius; the clear sector below starts at -90
			// degrees, twelve o'clock, and at 25 percent sweeps 90 degrees to three o'clock.
			progressCanvas.drawArc(ringOval, 0, 360, false, ringPaint);

			// Clear the sector of the progress done so far
			progressCanvas
					.drawArc(ringOval, -90, percentage * 360 / 100.0f, true, clearPaint);

			// While paused, or while the pause animation runs, draw the
			// inner progress sector and the pause symbol
			if (status == DownloadingListener.Status.Pausing
					|| (pauseAnimating && !animating)) {

				// The sector is scaled about the canvas centre by pauseScale only while the pause
				// animator runs; 0 becomes 0.001 so the inverse scale below never divides by zero.
				boolean scale = pauseAnimating;
				float scaleFactor = pauseScale == 0 ? 0.001f : pauseScale;

				if (scale) {
					progressCanvas.save();
					progressCanvas.scale(scaleFactor, scaleFactor,
							progressCanvas.getWidth() / 2, progressCanvas
									.getHeight() / 2);
				}

				RectF sectorOval = new RectF();
				// The refilled sector reaches 0.7 of the ring radius, so the finished part shows
				// as a transparent band between it and the ring.
				float sectorScale = 0.7f;
				sectorOval.set(centerX - ringRadius * sectorScale, centerY - ringRadius
						* sectorScale, centerX + ringRadius * sectorScale, centerY
						+ ringRadius * sectorScale);
				progressCanvas.drawArc(sectorOval, -90, percentage * 360 / 100.0f, true,
						fillPaint);

				if (scale) {
					progressCanvas.scale(1 / scaleFactor, 1 / scaleFactor,
							progressCanvas.getWidth() / 2, progressCanvas
									.getHeight() / 2);
					progressCanvas.restore();
				}

				// Draw the "||" symbol
				float barWidth = strokeWidth * 1.2f;
				float barDistance = strokeWidth * 0.4f;
				float barLength = ringRadius * sectorScale * 0.9f;

				// two rect: | |
				Rect rectLeft = new Rect(
						(int) (centerX - barWidth - barDistance / 2),
						(int) (centerY - barLength / 2),
						(int) (centerX - barDistance / 2),
						(int) (centerY + barLength / 2));
				Rect rectRight = new Rect((int) (centerX + barDistance / 2),
						(int) (centerY - barLength / 2),
						(int) (centerX + barWidth + barDistance / 2),
						(int) (centerY + barLength / 2));

				// Clip the canvas in order to draw the "||"
				if (scale) {
					// While animating, the bars are cut by a circle of the scaled sector radius,
					// so they grow or shrink with it instead of being scaled.
					progressCanvas.save();
					clipPathCenter.reset();
					clipPathCenter.addCircle(centerX, centerY,
							ringRadius * sectorScale * scaleFactor,
							Path.Direction.CCW);
					progressCanvas.clipPath(clipPathCenter, Region.Op.INTERSECT);
				}
				// The bars are cleared only once the reveal is over.
				if (reveal == false) {
					progressCanvas.drawRect(rectLeft, barPaint);
					progressCanvas.drawRect(rectRight, barPaint);
				}
				if (scale) {
					progressCanvas.restore();
				}
			}

			// Pairs with the save made for the reveal clip.
			if (needRestoreCanvas) {
				progressCanvas.restore();
			}

			// Merge the progressBitmap and iconBitmap, put the result into
			// resultBitmap
			Bitmap targetBitmap = progressBitmap;
			Bitmap baseBitmap = icon;
			// A new bitmap is allocated on each call. Drawing the icon with DST_IN keeps the
			// overlay only where the icon is opaque, so the overlay takes the icon's shape.
			Bitmap mixBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
					baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mixBitmap);
			Paint bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(targetBitmap, 0, 0, null);
			canvas.drawBitmap(baseBitmap, 0, 0, bmpPaint);
			bmpPaint.setXfermode(null);
			resultBitmap = mixBitmap;
		}

		if (resultBitmap != null) {
			c.drawBitmap(resultBitmap, offsetX, offsetY, iconPaint);
		}
	}

	/**
	 * Cancels any running reveal first, whose RevealAnimatorListener then clears animating and
	 * reveal; the new animator runs animFraction from start to 1 over 900 ms.
	 */
	final void animateProgress(float start) {

		if (progressAnimator != null) {
			progressAnimator.cancel();
		}

		progressAnimator = ValueAnimator.ofFloat(start, 1.0f);
		progressAnimator.setDuration(900);
		progressAnimator
				.setInterpolator(new AccelerateDecelerateInterpolator());
		progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
		progressAnimator.addListener(new RevealAnimatorListener(this));
		progressAnimator.start();

	}

	/**
	 * pauseScale is set to start at once so frames drawn before the first update already use it;
	 * the previous pause animator is cancelled, which clears pauseAnimating through its listener.
	 */
	final void animatePause(float start, float end) {

		if (pauseAnimator != null) {
			pauseAnimator.cancel();
		}

		pauseScale = start;

		pauseAnimator = ValueAnimator.ofFloat(start, end);
		pauseAnimator.setDuration(900);
		pauseAnimator
				.setInterpolator(new AccelerateDecelerateInterpolator());
		pauseAnimator.addUpdateListener(new PauseProgressListener(this));
		pauseAnimator.addListener(new PauseStateListener(this));
		pauseAnimator.start();
	}

	/**
	 * Any exception from the lookup, such as an unknown package, counts as not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = appContext.getPackageManager()
					.getPackageInfo(packagename, 0);
		} catch (Exception e) {

		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Acts on recommendstate. States 0 and 1 either open the download URL when openInStore is set,
	 * or pause, or run handleClick() after a connectivity check. State 2 opens the downloaded APK
	 * from AppInstaller.getApkPath() with the package-archive type.
	 */
	@Override
	public void placeOnHome(Home home, int index, boolean fromDock) {
		this.home = home;

		int state = intent.getIntExtra("recommendstate", 0);
		switch (state) {
		case 0: {
			// Fall through
		}
		case 1: {

			String downloadURL = intent.getStringExtra("recommendDownloadURL");
			if (openInStore) {

				String packageName = intent
						.getStringExtra("recommendPackageName");

				// Record the click in MobclickAgent
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_name", packageName);
				MobclickAgent.onEventValue(appContext, "All_from_launcher",
						map, 0);
				StatsCollector.getInstance().recordClick(packageName,
						StatsCollector.CLICK_SOURCE);

				// com.android.vending is used only when it is installed and the URL contains
				// market or play.google.com; otherwise any app handling ACTION_VIEW opens the URL.
				// The local intent shadows the item's intent field in both branches.
				if (isPackageInstalled("com.android.vending")
						&& (downloadURL.contains("market") || downloadURL
								.contains("play.google.com"))) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setClassName("com.android.vending",
							"com.android.vending.AssetBrowserActivity");
					intent.setData(Uri.parse(downloadURL));
					appContext.startActivity(intent);
				} else {
					Uri uri = Uri.parse(downloadURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					appContext.startActivity(intent);
				}

			} else {
				// A running download is paused without any network check.
				if (status == DownloadingListener.Status.Downloading) {
					pauseDownload();
				} else {
					ConnectivityManager cm = (ConnectivityManager) appContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mWifi = cm
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mMobile = cm
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

					// A connected Wi-Fi or mobile network is enough to proceed; with neither, only
					// a toast is shown.
					if (mWifi != null && mWifi.isConnected()) {
						handleClick();
					} else if (mMobile != null && mMobile.isConnected()) {
						handleClick();
					} else {
						Toast.makeText(appContext,
								R.string.network_not_avaliable,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			break;
		}
		case 2: {
			String filePath = AppInstaller.getApkPath(home, title2);
			File file = new File(filePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			home.startActivity(intent);
			break;
		}
		}
	}

	@Override
	public String toString() {
		// Returns the class name rather than the title.
		return RecommendCustomItem.class.getName();
	}

}
