/*
 * Shows a popup view that offers to launch one package or to download one of four recommended
 * apps, and the caller places it in a window. onClick handles clicks on the background, the start
 * button and the four icons. The background and the back key close the popup, the start button
 * launches packageName, and each icon opens the matching entry of apps by its download URL and
 * records a stats event chosen by mode. dismiss removes the view through the window manager given
 * to setWindowManager, so that setter must run before any click or back key.
 */
package com.lorbedex.launcher.recommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbedex.launcher.common.stats.StatsCollector;
import com.lorbedex.launcher.recommand.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public final class RecommendPopup extends FrameLayout implements View.OnClickListener {

	/**
	 * Starts true, so the caller must already have added the view to the window manager; dismiss
	 * clears it so that a second close never removes the view again.
	 */
	private boolean attached = true;

	RelativeLayout layoutBg;
	TextView appNameText;
	Button startButton;
	ImageView appIcon1;
	ImageView appIcon2;
	ImageView appIcon3;
	ImageView appIcon4;
	String packageName;
	Vector<App> apps;
	Context context;
	private WindowManager windowManager;
	int mode;

	/**
	 * Inflates the popup layout into this frame and makes this view the click listener for the
	 * background, the start button and all four icons. The public constructor reaches it through
	 * the byte overload and only stores context afterwards.
	 */
	private RecommendPopup(final Context context, int unused) {
		super(context, null, 0);
		View layout = inflate(context, R.layout.popup_recommend_window, this);

		layoutBg = (RelativeLayout) layout.findViewById(R.id.popup_recommends_layout_bg);
		appNameText = (TextView) layout.findViewById(R.id.popup_new_app_name);
		startButton = (Button) layout.findViewById(R.id.popup_new_app_start);
		appIcon1 = (ImageView) layout.findViewById(R.id.popup_recommends_app_1);
		appIcon2 = (ImageView) layout.findViewById(R.id.popup_recommends_app_2);
		appIcon3 = (ImageView) layout.findViewById(R.id.popup_recommends_app_3);
		appIcon4 = (ImageView) layout.findViewById(R.id.popup_recommends_app_4);
		appIcon1.setOnClickListener(this);
		appIcon2.setOnClickListener(this);
		appIcon3.setOnClickListener(this);
		appIcon4.setOnClickListener(this);
		layoutBg.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}

	public RecommendPopup(Context context) {
		this(context, (byte) 0);
		this.context = context;
	}

	private RecommendPopup(Context context, byte b) {
		this(context, 0);
	}

	public final void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	/**
	 * The background only closes the popup, and icons 1 to 4 map to apps indexes 0 to 3.
	 */
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.popup_recommends_layout_bg) {
			dismiss();
		} else if (v.getId() == R.id.popup_new_app_start) {
			// getLaunchIntentForPackage gives null for a package with no launcher activity; the
			// exception that follows is caught and logged, and finally still closes the popup.
			// NEW_TASK lets the start succeed when context is not an Activity.
			try {
				Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismiss();
			}

		} else if (v.getId() == R.id.popup_recommends_app_1) {
			startDownload(0);
		} else if (v.getId() == R.id.popup_recommends_app_2) {
			startDownload(1);
		} else if (v.getId() == R.id.popup_recommends_app_3) {
			startDownload( 2);
		} else if (v.getId() == R.id.popup_recommends_app_4) {
			startDownload( 3);
		}
	}

	/**
	 * apps must hold at least index + 1 entries. The popup closes before the URL is opened, and
	 * the event is recorded under that app's package name.
	 */
	private void startDownload(int index) {
			dismiss();
			Uri uri = Uri.parse(this.apps.get(index).getDownloadUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
			// MODE_INSTALL records an install event; every other mode records a removal event.
			if (this.mode == PackageChangeReceiver.MODE_INSTALL) {
				MobclickAgent.onEvent(this.context, "event_install_recommend");
				StatsCollector.getInstance().record(this.apps.get(index).getPackagename(), StatsCollector.TYPE_INSTALL);
			} else {
				MobclickAgent.onEvent(this.context, "event_remove_recommend");
				StatsCollector.getInstance().record(this.apps.get(index).getPackagename(), StatsCollector.TYPE_REMOVE);
			}
	}

	/**
	 * Consumes the back key. Both its down and up events reach dismiss, which the attached flag
	 * makes harmless the second time; other keys keep normal dispatch.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}

		dismiss();
		return true;
	}

	private void dismiss() {
		if (this.attached) {
			this.windowManager.removeView(this);
			this.attached = false;
		}
	}
}
