/*
 * A settings screen for the launcher. onCreate finds each row and gives it either a click
 * listener, handled in onClick, or a checked-change listener, handled in onToggleChanged. It also
 * registers a receiver and may show a weekly rating prompt. onClick opens other screens, store
 * pages or system pages, or opens a ChoiceDialog whose pick returns through onChoiceSelected.
 * Toggles and picks are saved through PreferenceHelper, and some send a broadcast to this package
 * and finish the screen. onResume reads the saved values back into the toggles and records the
 * screen in the static field shown, which onPause clears, so refreshSettings recreates the screen
 * only while it is in front.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonItemLayout;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.MockHome;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.UpdateHelper;
import com.lorbedex.launcher.plus.launcher.config.BuildFlags;
import com.lorbedex.launcher.plus.launcher.customitem.ClockItemConfig;
import com.lorbedex.launcher.plus.launcher.dialog.ChoiceDialog;
import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;
import com.lorbedex.launcher.plus.launcher.utilities.Util;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateListener;
import com.umobi.android.ad.CurtainAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Main launcher settings screen; taps go to onClick, switches go to onToggleChanged, and list
 * dialog picks come back through onChoiceSelected keyed by group id.
 */
public class SettingsActivity4Launcher extends BaseActivity implements View.OnClickListener, CommonItemLayout.OnCheckedChangeListener, ChoiceDialog.OnChoiceSelectedListener {
	private CommonItemLayout effectLayout;
	private CommonTitleBar titleBar;
	private CommonItemLayout themeLayout;
	private CommonItemLayout feedbackLayout;
	private CommonItemLayout ucWallLayout;
	private CommonItemLayout uninstallHelperLayout;
	private CommonItemLayout livePaperLayout;
	private CommonItemLayout uninstallLayout;

	private TextView rateText;
	private View rateButton;
	private View httpTextView;

	private View checkUpdateView;
	private View newTagView;
	private TextView versionText;
	/**
	 * Application context, set in onCreate; the toggle handlers use it for preference writes and
	 * broadcasts, and onChoiceSelected uses it to broadcast after finish().
	 */
	Context context;
	/**
	 * Cached by loadVersionName, either the package's versionName or the "1.0" fallback.
	 */
	private String versionName;
	/**
	 * A new ProgressDialog replaces this on each update-check tap; hideLoadingDialog closes it.
	 */
	Dialog loadingDialog;
	private CommonItemLayout preferLauncherLayout;// 设为默认桌面
	private CommonItemLayout badgeAppLayout;// 通知拉黑应用
	private CommonItemLayout chargeLayout;// 充电保护
	private CommonItemLayout negativeLayout;// 负一屏
	private CommonItemLayout entryAnimationLayout;// 启动动画
    private CommonItemLayout lockScreenLayout; // lockScreen
	private CommonItemLayout wallpaperLayout;// 壁纸
	private CommonItemLayout notificationLayout;// 通知栏
	private CommonItemLayout backupSettingLayout;// 备份
	
	private CommonItemLayout iconSizeLayout;// 图标大小
	private CommonItemLayout secondHandLayout;// 时钟秒针
	CommonItemLayout iphone6sStyleLayout;//图标风格
	private CommonItemLayout iconSwingLayout;//->用于圆标的效果类型设置
	private CommonItemLayout gravityEffectLayout;//->用于gravity文字的效果类型设置
	private CommonItemLayout gestureSettingLayout; // 手势
	private CommonItemLayout noticeLayout; // 数字提醒
	private CommonItemLayout noticeColorLayout; // 数字颜色
	private CommonItemLayout titleColorLayout; // 文字颜色
	private CommonItemLayout titleShadowLayout; // 文字阴影
    private Button helpButton;
	
	/**
	 * Built at field initialisation with this activity and handed to UpdateHelper.forceUpdateCheck
	 * on each update-check tap.
	 */
	private UmengUpdateListener updateListener = new UpdateResponseListener(this);

	/**
	 * Static and taking the activity as an argument; does nothing when no dialog was created or it
	 * is already closed.
	 */
	static void hideLoadingDialog(SettingsActivity4Launcher launcher) {
		// Null until the first update-check tap, so the null test must come before isShowing().
		if (launcher.loadingDialog != null && launcher.loadingDialog.isShowing()) {
			// dismiss() removes the dialog's window; a later update check makes a new one.
			launcher.loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.launcher_settings_main);
		titleBar = commonTitleBar;
		titleBar.setLeftText(R.string.back_to_launcher);
		titleBar.setTitleText(R.string.mysettings);
		// Rows compare by identity in onClick and onToggleChanged, so each field must be assigned
		// here before any tap or toggle arrives.
		preferLauncherLayout = (CommonItemLayout) findViewById(R.id.prefer_launcher_layout);
		preferLauncherLayout.setOnCheckedChangeListener(this);
		notificationLayout = (CommonItemLayout) findViewById(R.id.notifition_layout);
		notificationLayout.setOnClickListener(this);
		chargeLayout = (CommonItemLayout) findViewById(R.id.charge_layout);
		chargeLayout.setOnClickListener(this);
		negativeLayout = (CommonItemLayout) findViewById(R.id.negative_layout);
		negativeLayout.setOnClickListener(this);
        lockScreenLayout = (CommonItemLayout) findViewById(R.id.lockscreen_settings_layout);
        lockScreenLayout.setOnClickListener(this);
		gestureSettingLayout = (CommonItemLayout) findViewById(R.id.gesture_setting_layout);
		gestureSettingLayout.setOnClickListener(this);
		entryAnimationLayout = (CommonItemLayout) findViewById(R.id.entry_animation_layout);
		entryAnimationLayout.setOnCheckedChangeListener(this);
		iphone6sStyleLayout = (CommonItemLayout) findViewById(R.id.is_iphone6s_style_layout);
		iphone6sStyleLayout.setOnCheckedChangeListener(this);
		badgeAppLayout = (CommonItemLayout) findViewById(R.id.badge_app_layout);
		badgeAppLayout.setOnClickListener(this);
		secondHandLayout = (CommonItemLayout) findViewById(R.id.second_hand_layout);
		secondHandLayout.setOnCheckedChangeListener(this);
		iconSwingLayout = (CommonItemLayout) findViewById(R.id.icon_swing_layout);
		iconSwingLayout.setOnClickListener(this);//圆标效果
		gravityEffectLayout = (CommonItemLayout) findViewById(R.id.gravity_effect_layout);
		gravityEffectLayout.setOnCheckedChangeListener(this);//重力感应图标
		noticeLayout = (CommonItemLayout) findViewById(R.id.notice_layout);
		noticeLayout.setOnCheckedChangeListener(this);
		noticeColorLayout = (CommonItemLayout) findViewById(R.id.notice_color_layout);
		noticeColorLayout.setOnClickListener(this);
		titleShadowLayout = (CommonItemLayout) findViewById(R.id.title_shadow_layout);
		titleShadowLayout.setOnCheckedChangeListener(this);
		effectLayout = (CommonItemLayout) findViewById(R.id.effect_layout);
		effectLayout.setOnClickListener(this);
		themeLayout = (CommonItemLayout) findViewById(R.id.theme_layout);
		themeLayout.setOnClickListener(this);
		wallpaperLayout = (CommonItemLayout) findViewById(R.id.wallpaper_layout);
		wallpaperLayout.setOnClickListener(this);
		iconSizeLayout = (CommonItemLayout) findViewById(R.id.iconsize_layout);
		iconSizeLayout.setOnClickListener(this);
		feedbackLayout = (CommonItemLayout) findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		livePaperLayout = (CommonItemLayout) findViewById(R.id.livepaper_layout);
		livePaperLayout.setOnClickListener(this);
		titleColorLayout = (CommonItemLayout) findViewById(R.id.title_color_layout);
		titleColorLayout.setOnClickListener(this);
		ucWallLayout = (CommonItemLayout) findViewById(R.id.ucwall_layout);
		ucWallLayout.setOnClickListener(this);
		uninstallHelperLayout = (CommonItemLayout) findViewById(R.id.uninstall_helper_layout);
		// The uninstall helper row is the only row whose title and subtitle are drawn in red.
		uninstallHelperLayout.setTitleTextColer(Color.RED);
		uninstallHelperLayout.setSubTitleColer(Color.RED);
		uninstallHelperLayout.setOnClickListener(this);
		backupSettingLayout = (CommonItemLayout) findViewById(R.id.backup_setting_layout);
		backupSettingLayout.setOnClickListener(this);
		uninstallLayout = (CommonItemLayout) findViewById(R.id.uninstall_layout);
		uninstallLayout.setOnClickListener(this);

		checkUpdateView = findViewById(R.id.mysettings_check_update);
		checkUpdateView.setOnClickListener(this);

		rateButton = findViewById(R.id.rate_btn);
		rateButton.setOnClickListener(this);
		rateText = (TextView) findViewById(R.id.rate_text);
		rateText.getPaint().setFakeBoldText(true);
		
		httpTextView = findViewById(R.id.http_text);
		httpTextView.setOnClickListener(this);
		newTagView = findViewById(R.id.mysettings_new_tag);
		// The new tag shows only while PreferenceHelper reports an update, and onClick hides it
		// again when the update check is tapped.
		newTagView.setVisibility(PreferenceHelper.hasUpdate(context) ? View.VISIBLE : View.INVISIBLE);
		versionText = (TextView) findViewById(R.id.cur_vn);
		// The version label is formatted with loadVersionName, which falls back to "1.0" when the
		// package lookup fails.
		versionText.setText(getResources().getString(R.string.current_version_str, loadVersionName()));

        helpButton = (Button) findViewById(R.id.help);
        helpButton.setOnClickListener(this);

		// The notice rows are hidden although their listeners are attached, so their branches in
		// onClick, onToggleChanged and onChoiceSelected are reached only if the rows are shown
		// again.
		noticeLayout.setVisibility(View.GONE);
		noticeColorLayout.setVisibility(View.GONE);
		
		ad = (TextView) findViewById(R.id.ad);
		// Both handler and the counter thread exist only when the home's cloudEnabled flag is set;
		// otherwise handler stays null. The handler is created on the main thread before the
		// thread starts, so it is already set when AboutCounterTask runs.
		if (LauncherApp.getInstance().getHome().cloudEnabled) {
			handler = new Handler();

			Thread t = new Thread(new AboutCounterTask(this));
			t.start();
		}
		iconSwingLayout.setPrimeVisible(View.GONE);
		gravityEffectLayout.setPrimeVisible(View.GONE);
		
		// Registered on every create and unregistered in onDestroy; the receiver holds this
		// activity.
		IntentFilter intentFilter = new IntentFilter("com.lorbedex.launcher.iosapp.AdminStatusChanger");
		registerReceiver(adminStatusReceiver, intentFilter);
		if (!BuildFlags.isOneOrg) {
			// A stored time of zero or less means the prompt has never been timed. Writing now − 7
			// days + 3 days, which is now − 4 days, makes the weekly test below pass three days
			// later. Example: the first open on day 0 stores day −4, an open on day 3 sees 7 days
			// pass and shows the prompt, and the next prompt can then come on day 10.
			if (getLastRatingPromptTime(this) <= 0) {
				setLastRatingPromptTime(this, System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS + DateUtils.DAY_IN_MILLIS * 3); // 使首次弹窗在3天后出现
			}
			// The flag defaults to true; disableRatingPrompt writes false, after which this branch
			// never shows the prompt.
			if (getPreferences(this).getBoolean(SHOW_RATING_PROMPT_DIALOG_PREFERENCE_KEY, true)) {
				long lastShowTime = getLastRatingPromptTime(this);
				if (lastShowTime > 0) {
					long now = System.currentTimeMillis();
					if (now - lastShowTime >= DateUtils.WEEK_IN_MILLIS) {
						new RatingPromptDialog(this).show();
						// Resetting the time to now starts the next seven-day wait from this
						// showing.
						setLastRatingPromptTime(this, now);
					}
				}
			}
		}
	}

	/**
	 * Any lookup failure gives "1.0", so the version label always has text.
	 */
	private String loadVersionName() {
	    
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
        }
	    return versionName;
	}

	@Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing shown here means refreshSettings never recreates a screen that is paused or in
        // the background.
        shown = null;
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		shown = this;

		// Re-reading on each resume keeps the toggles in step with changes made in sub-screens,
		// system choosers or other activities while this one was paused.
		preferLauncherLayout.setChecked(Util.isDefaultLauncher(this));
		entryAnimationLayout.setChecked(PreferenceHelper.loadBoolean(this, "key_entry_animation_enable", true));
		iconSwingLayout.setChecked(PreferenceHelper.loadBoolean(this, "key_swing_effect_enable", false));
		gravityEffectLayout.setChecked(PreferenceHelper.loadBoolean(this, "key_y_rotate_effect_enable", false));
		iconSwingLayout.setChecked(PreferenceHelper.loadBoolean(this, "key_swing_effect_enable", false));
		gravityEffectLayout.setChecked(PreferenceHelper.loadBoolean(this, "key_y_rotate_effect_enable", false));
		// With no saved value, the default comes from the home's device profile, the same default
		// onToggleChanged uses as the previous value.
		iphone6sStyleLayout.setChecked(PreferenceHelper.loadBoolean(this, "key_is_iphone6s_style_enable", LauncherApp.getInstance().getHome().deviceProfile.iphone6sStyle));
		// The notification row is checked only on devices that are not legacy; on legacy devices
		// it keeps whatever state it had.
		if (!LauncherApp.isLegacyDevice()) {
		    notificationLayout.setChecked(PreferenceHelper.isNotificationToggleOn(this));
		}
		titleShadowLayout.setChecked(PreferenceHelper.loadBoolean(this, "conf_title_shadow", false));
		secondHandLayout.setChecked(PreferenceHelper.loadBoolean(this, "clock_draw_second", true));
		
		// These rows are hidden again on every resume, and on the one-iOS-prefix build the web
		// link row and its divider are hidden too.
		iconSwingLayout.setVisibility(View.GONE);
		gravityEffectLayout.setVisibility(View.GONE);
		findViewById(R.id.ucwall_layout).setVisibility(View.GONE);
		if (BuildFlags.isOneIosPrefix) {
			iconSwingLayout.setVisibility(View.GONE);
			gravityEffectLayout.setVisibility(View.GONE);
			httpTextView.setVisibility(View.GONE);
			findViewById(R.id.http_text_divider).setVisibility(View.GONE);
		}
	}

	/**
	 * Any exception from the lookup, not just NameNotFoundException, counts as not installed.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			packageInfo = null;
		}
		return packageInfo != null;
	}

	@Override
	public void onClick(View view) {
		// A single identity chain, where the first matching row wins; a view that matches none is
		// ignored.
		if (view == wallpaperLayout) {
			Intent intent = new Intent(this, ChooserForWpActivity.class);
			intent.putExtra("key_start_choose_wp_from", "val_from_msettings");
			startActivity(intent);
		} else if(view == notificationLayout) {
		    startActivity(new Intent(this,NotificationSettingsActivity.class));
		} else if(view == chargeLayout) {
		    startActivity(new Intent(this,ChargeSettingsActivity.class));
		} else if(view == negativeLayout) {
		    startActivity(new Intent(this,NegativeSettingsActivity.class));
		} else if (view == effectLayout) {
			Intent intent = new Intent(this, EffectActivity.class);
			intent.putExtra("key_effect_from", "val_from_msettings");
			startActivity(intent);
		} else if (view == checkUpdateView) {
			// The new tag is hidden at once, and the progress dialog is stored in loadingDialog
			// before the check starts so hideLoadingDialog can find it. A touch outside the dialog
			// also closes it.
			newTagView.setVisibility(View.INVISIBLE);
			String message = getResources().getString(R.string.message_plz_wait);
			ProgressDialog dp = new ProgressDialog(this);
			dp.setCanceledOnTouchOutside(true);
			dp.setMessage(message);
			loadingDialog = dp;
			loadingDialog.show();
			UpdateHelper.forceUpdateCheck(this, updateListener);
			MobclickAgent.onEvent(this, "ms_check_update");
		} else if (view == feedbackLayout) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
		} else if (view == lockScreenLayout) {
            String lockScreenPackageName = "com.lorbedex.launcher.lockscreen";
            // If the lock screen app is installed, its settings activity opens by explicit
            // component and launch errors are only printed. Otherwise the store app is used when
            // present, and a browser store page when it is not.
            if (Util.isAppInstalled(this, lockScreenPackageName)) {
                ComponentName cn = new ComponentName(lockScreenPackageName, "com.lorbedex.launcher.iosapp.lockscreen.SettingsActivity");
                try {
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (Util.isAppInstalled(this, "com.android.vending")) { // google play
                    Util.openInMarket(this, "com.lorbedex.launcher.lockscreen", null);
                } else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.lorbedex.launcher.lockscreen"));
                    startActivity(marketIntent);
                }
            }
        } else if (view == uninstallHelperLayout) {
            // This launcher's page in the system settings, where its defaults are cleared and it uninstalls.
            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
        } else if (view == themeLayout) {
            Intent intent = new Intent(this, ThemeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view == gestureSettingLayout) {
			startActivity(new Intent(this, GestureSettingActivity.class));
			MobclickAgent.onEvent(this, "go_gesture_setting");
		} else if (view == livePaperLayout) {
			String pkg = "com.lorbedex.launcher.fish3d";
			// If the live wallpaper app is installed, its MainActivity opens and any launch error
			// is ignored. Otherwise a store intent is started from the application context, which
			// is why it carries FLAG_ACTIVITY_NEW_TASK; when no app handles it, a toast is shown.
			boolean hasLivePaper = Util.isAppInstalled(this, pkg);
			if (hasLivePaper) {
				ComponentName cn = new ComponentName(pkg, pkg + ".MainActivity");
				try {
					Intent liveWallpaperIntent = new Intent();
					liveWallpaperIntent.setComponent(cn);
					startActivity(liveWallpaperIntent);
				} catch (Exception e) {
				}
			} else {
				Uri uri = Uri.parse("market://details?id=" + pkg);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(it);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
				}
			}
			MobclickAgent.onEvent(this, "go_live_wallpaper_dialog");
		} else if (view == uninstallLayout) {
			// The system uninstall prompt starts first, then this screen finishes.
			Uri uri = Uri.parse("package:" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			startActivity(intent);
			finish();
			MobclickAgent.onEvent(this, "use_settings_uninstall");
		} else if (view == noticeColorLayout) {
			int selected = 0;
			// The stored color maps to a dialog index: RED gives 0, BLUE gives 2, and any other
			// value, including the GREEN default, gives 1. Group id 7 routes the pick to the
			// matching branch in onChoiceSelected.
			int value = PreferenceHelper.loadInt(this, "conf_notice_color", Color.GREEN);
			if (value == Color.RED) {
				selected = 0;
			} else if (value == Color.BLUE) {
				selected = 2;
			} else {
				selected = 1;
			}
			String[] customLabels = getResources().getStringArray(R.array.all_notice_color);
			String t = getString(R.string.notice_color);
			ChoiceDialog cd = new ChoiceDialog(this, t, selected, customLabels, 7, this);
			cd.show();
		}else if (view == badgeAppLayout) {
			Intent intent = new Intent(this, ShowBadgeAppInfo.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
		} else if (view == iconSizeLayout) {
			// The stored value is the dialog index itself, 1 by default, and is saved back
			// unchanged under group 4.
			int value = PreferenceHelper.loadInt(this, "conf_icon_size", 1);
			String[] customLabels = getResources().getStringArray(R.array.all_icon_size);
			String t = getString(R.string.iconsize);
			ChoiceDialog cd = new ChoiceDialog(this, t, value, customLabels, 4, this);
			cd.show();
		} else if (view == titleColorLayout) {
			int value = PreferenceHelper.loadInt(this, "conf_title_color", Color.WHITE);
			// WHITE gives index 0 and any other stored color gives 1, the inverse of group 5 in
			// onChoiceSelected, where 0 becomes WHITE and anything else BLACK.
			if (value == Color.WHITE) {
				value = 0;
			} else {
				value = 1;
			}
			String[] customLabels = getResources().getStringArray(R.array.all_title_color);
			String t = getString(R.string.titlecolor);
			ChoiceDialog cd = new ChoiceDialog(this, t, value, customLabels, 5, this);
			cd.show();
		} else if (view == backupSettingLayout) {
			Intent intent = new Intent(this, BackupActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(this, "go_backup_setting");
		} else if (view == ucWallLayout) {
			MobclickAgent.onEvent(this, "uc_recommend", "from_settings");
			CurtainAd.quickShow(this, "YOUR_CURTAIN_AD_ID");
		} else if (view == rateButton) {
			// Opens this package's store page and shows a toast when no app can handle the market
			// URI.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
			}
			MobclickAgent.onEvent(this, "ms_rate_us");
		} else if (view == httpTextView) {
			Uri uri = Uri.parse("https://social.example/pages/app-page");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
	            startActivity(it);
			} catch (ActivityNotFoundException e) {
			}
			MobclickAgent.onEvent(this, "ms_one_launcher_website");
		} else if (view == helpButton) {
            startActivity(new Intent(this,QuestionHelpActivity.class));
        }
	}

	@Override
	public final void onToggleChanged(CommonItemLayout v, boolean checked) {
		// Checking the toggle starts work only when this launcher is not already the default;
		// unchecking clears this package's preferred home and shows the system home picker.
		if (v == preferLauncherLayout) {
			if (checked) {
				if (!Util.isDefaultLauncher(this)) {
					List<IntentFilter> list = new ArrayList<IntentFilter>();
					List<ComponentName> names = new ArrayList<ComponentName>();
					PackageManager pm = getPackageManager();
					// This fills list and names in parallel, so filter i belongs to component i;
					// the loop takes the first preferred activity whose filter has MAIN, HOME and
					// DEFAULT.
					pm.getPreferredActivities(list, names, null);
					ComponentName home_component = null;
					for (int i = 0; i < names.size(); i++) {
						IntentFilter intentFilter = list.get(i);
						if (intentFilter.hasAction("android.intent.action.MAIN") && intentFilter.hasCategory(Intent.CATEGORY_HOME)
								&& intentFilter.hasCategory(Intent.CATEGORY_DEFAULT)) {
							home_component = names.get(i);
							break;
						}
					}
					if (home_component != null) {
						// 临时启用MockHome以重置当前默认桌面的选择
						ComponentName cn = new ComponentName(this, MockHome.class);
						// MockHome is enabled only long enough to fire the home intent, then set
						// back to its default state, and this settings screen is started again
						// after that.
						pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
						pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
						startActivity(new Intent(this, SettingsActivity4Launcher.class));
					}
					// The system resolver is asked for by explicit component; if it cannot be
					// started, a generic chooser for the home intent is used instead.
					Intent chooserIntent = new Intent(Intent.ACTION_MAIN);
					chooserIntent.addCategory(Intent.CATEGORY_HOME);
					chooserIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
					try {
						startActivity(chooserIntent);
					} catch (Exception e) {
						e.printStackTrace();
						Intent newIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
						chooserIntent = Intent.createChooser(newIntent, "Choose Home");
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(chooserIntent);
					}
					// finish() runs on this path whether or not another default home was found.
					finish();
					MobclickAgent.onEvent(this, "ms_set_default_launcher");
				}
			} else {
				// Only this package's own preferred activities are cleared, so the resolver offers
				// every home app again.
				getPackageManager().clearPackagePreferredActivities(getPackageName());
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent newIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
					Intent chooserIntent = Intent.createChooser(newIntent, "Choose Home");
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(chooserIntent);
				}
				finish();
				MobclickAgent.onEvent(this, "set_not_default_launcher");
			}
		} else if (v == entryAnimationLayout) {
			PreferenceHelper.savePrefBoolean(context, "key_entry_animation_enable", checked);
		} else if (v == iconSwingLayout) {
			PreferenceHelper.savePrefBoolean(context, "key_swing_effect_enable", checked);
		} else if (v == gravityEffectLayout) {
			PreferenceHelper.savePrefBoolean(context, "key_y_rotate_effect_enable", checked);
		} else if (v == iphone6sStyleLayout) {
			// The previous value uses the same default as onResume. Nothing is saved here: on a
			// change, the confirm dialog's IconStyleChangeCallback gets both the new and the
			// previous value.
			boolean preCheck = PreferenceHelper.loadBoolean(this, "key_is_iphone6s_style_enable", LauncherApp.getInstance().getHome().deviceProfile.iphone6sStyle);
			if (preCheck != checked) {
				String t = getString(R.string.iphone6s_style_settings);
				String msg = getString(R.string.iphone6s_style_settings_text);
				ConfirmDialog cd = new ConfirmDialog(this, t, msg);
				cd.listener = new IconStyleChangeCallback(this, checked, preCheck);
				cd.show();
			}
	    } else if(v == noticeLayout) {
			PreferenceHelper.savePrefBoolean(context, "conf_notice", checked);
        } else if (v == titleShadowLayout) {
			// The value is read from the default shared preferences. Only a real change is saved,
			// broadcast within this package and followed by finish().
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			boolean preCheck = preferences.getBoolean("conf_title_shadow", false);
			if (preCheck != checked) {
				PreferenceHelper.savePrefBoolean(this, "conf_title_shadow", checked);
				Intent it = new Intent("com_kukool_action_change_title_shadow");
				it.setPackage(getPackageName());
				context.sendBroadcast(it);
				finish();
			}
		} else if (v == secondHandLayout) {
			// The refresh interval becomes 1000 ms with the second hand on and 60000 ms with it
			// off. The toast shows only when the saved value was off before, and a missing value
			// reads as off here.
			boolean oldVal = PreferenceHelper.loadBoolean(this, "clock_draw_second", false);
			PreferenceHelper.savePrefBoolean(this, "clock_draw_second", checked);
			if (checked) {
				ClockItemConfig.refreshInterval = 1000;
				if (checked != oldVal) {
					Toast.makeText(this, R.string.display_second_hand_info, Toast.LENGTH_LONG).show();
				}
			} else {
				ClockItemConfig.refreshInterval = 60000;
			}
		}
	}

	/**
	 * Found in onCreate; used only when the home's cloudEnabled flag is set.
	 */
	TextView ad;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so destroy always completes.
		try {
			unregisterReceiver(adminStatusReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Created at field initialisation holding this activity; registered for the admin-status
	 * action in onCreate.
	 */
	private BroadcastReceiver adminStatusReceiver = new SettingsReceiver(this);

	/** The settings screen in front, for refreshSettings. */
	private static SettingsActivity4Launcher shown;

	/** The lock screen app's device-admin state changed: the screen in front reads its rows again. */
	static void refreshSettings() {
		if (shown != null) {
			shown.recreate();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a live wallpaper from this package is set, the event records the request code. When
		// no live wallpaper is set, a separate event is sent. A live wallpaper from another
		// package sends nothing.
		WallpaperInfo wi = WallpaperManager.getInstance(this).getWallpaperInfo();
		if (wi != null) {
			if (wi.getPackageName().equals(getPackageName())) {
				MobclickAgent.onEvent(this, "set_live_wallpaper", String.valueOf(requestCode));
			}
		} else {
			MobclickAgent.onEvent(this, "choose_live_wallpaper");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onChoiceSelected(int groupId, int checkedId) {
		// Group ids come from the dialogs built in onClick: 4 is icon size, 5 is title color and 7
		// is notice color. Groups 4 and 5 save, finish, then send a broadcast limited to this
		// package; group 7 only saves.
		if (groupId == 4) {
			PreferenceHelper.savePrefInt(this, "conf_icon_size", checkedId);
			finish();
			Intent it = new Intent("com_kukool_action_change_icon_size");
			it.setPackage(getPackageName());
			context.sendBroadcast(it);
		} else if (groupId == 5) {
			int color = 0;
			if (checkedId == 0) {
				color = Color.WHITE;
			} else {
				color = Color.BLACK;
			}
			PreferenceHelper.savePrefInt(this, "conf_title_color", color);
			finish();
			Intent it = new Intent("com_kukool_action_change_title_color");
			it.setPackage(getPackageName());
			context.sendBroadcast(it);
		} else if (groupId == 7) {
			// Index 0 gives RED, 1 GREEN and 2 BLUE; any other index keeps GREEN.
			int color = Color.GREEN;
			if (checkedId == 0) {
				color = Color.RED;
			} else if(checkedId == 1){
				color = Color.GREEN;
			} else if(checkedId == 2){
				color = Color.BLUE;
			}
			PreferenceHelper.savePrefInt(this, "conf_notice_color", color);
		} 
	}

	/**
	 * The rating prompt keeps its state in this named file, separate from the default preferences
	 * used by the toggles.
	 */
	private static final String LAUNCHER_PREFERENCES_NAME = "launcher_preferences";

	private static final String LAST_SHOW_RATING_PROMPT_DIALOG_PREFERENCE_KEY = "last_show_rating_prompt_dialog";
	private static final String SHOW_RATING_PROMPT_DIALOG_PREFERENCE_KEY = "show_rating_prompt_dialog";

	private static SharedPreferences getPreferences(Context context) {
		// The file is opened through the application context, so any context passed in gives the
		// same file.
		return context.getApplicationContext().getSharedPreferences(LAUNCHER_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Writes the flag synchronously with commit(), so the next onCreate already sees it and never
	 * shows the rating prompt again.
	 */
	public static void disableRatingPrompt(Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(SHOW_RATING_PROMPT_DIALOG_PREFERENCE_KEY, false);
		editor.commit();
	}

	private static long getLastRatingPromptTime(Context context) {
		// Returns 0 when no time was ever stored, which onCreate treats as not yet set.
		return getPreferences(context).getLong(LAST_SHOW_RATING_PROMPT_DIALOG_PREFERENCE_KEY, 0);
	}

	private static void setLastRatingPromptTime(Context context, long time) {
		SharedPreferences sharedPreferences = getPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(LAST_SHOW_RATING_PROMPT_DIALOG_PREFERENCE_KEY, time);
		editor.commit();
	}

	/**
	 * Created in onCreate only when the home's cloudEnabled flag is set; otherwise it stays null.
	 */
	Handler handler;
	String statusText;
	
	
}
