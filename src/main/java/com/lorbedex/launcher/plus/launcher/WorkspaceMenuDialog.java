/*
 * Shows the workspace menu as a grid of six items built from parallel title and icon resource
 * arrays, launches the chosen screen, then dismisses itself. Grid positions are tied to the switch
 * in onItemClick and to the prompt rules in MenuItemAdapter, so reordering the arrays means
 * updating both. The wallpaper, effect, theme and settings launches cast the context to Activity
 * for the slide transition, so the dialog must be built with an Activity.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity;
import com.lorbedex.launcher.plus.launcher.activity.EffectActivity;
import com.lorbedex.launcher.plus.launcher.activity.SettingsActivity4Launcher;
import com.lorbedex.launcher.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorkspaceMenuDialog extends MenuDialog implements
		AdapterView.OnItemClickListener {
	private Context context2;
	
	/**
	 * Must match iconIds in length and order; index i gives the grid item at position i.
	 */
	private int[] titleIds = { R.string.wallpapers, R.string.effect,
			R.string.theme, R.string.rate_me,
			R.string.sys_setting, R.string.mysettings };
	private int[] iconIds = { R.drawable.menu_item_wallpaper_selector,
			R.drawable.menu_item_effect_selector,
			R.drawable.menu_item_theme_selector, R.drawable.menu_item_rate_me_selector,
			R.drawable.menu_item_setting_selector, R.drawable.menu_item_mysettings_selector };
    
    private int[] titleIdsWithGesture = { R.string.wallpapers, R.string.effect,
			R.string.gesture_setting, R.string.rate_me,
			R.string.sys_setting, R.string.mysettings };
	private int[] iconIdsWithGesture = { R.drawable.menu_item_wallpaper_selector,
			R.drawable.menu_item_effect_selector,
			R.drawable.menu_item_gesture_selector, R.drawable.menu_item_rate_me_selector,
			R.drawable.menu_item_setting_selector, R.drawable.menu_item_mysettings_selector };
    
    /**
     * Both constructors store the context, which is used later for resources, launches and
     * preferences.
     */
    private WorkspaceMenuDialog(Context context, byte test) {
		super(context, R.style.Theme_MenuDialog);
		context2 = context;
	}

	public WorkspaceMenuDialog(Context context) {
		this(context,(byte)0);
		context2 = context;
	}

	private final String imageKeyName = "imageKey";
	private final String textKeyName = "textKey";
	private GridView gridView;
	private MenuItemAdapter adapter;
	private List<Map<String, Object>> items;

	/**
	 * Runs on the first show(). It builds one map per title, with image and text keys that
	 * SimpleAdapter binds to item_image and item_text.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workspace_menu_layout);
		
		gridView = (GridView) findViewById(R.id.menu_gridview);
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titleIds.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(imageKeyName, iconIds[i]);
			map.put(textKeyName, context2.getResources().getString(titleIds[i]));
			items.add(map);
		}
		adapter = new WorkspaceMenuDialog.MenuItemAdapter(context2, items,
				new String[] { imageKeyName, textKeyName }, new int[] {
						R.id.item_image, R.id.item_text });

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Taps on the outer layout close the menu, and Menu or Back key presses go to
		// MenuKeyListener.
		findViewById(R.id.menu_layout).setOnClickListener(
				new MenuDismissClickListener(this));
		setOnKeyListener(new MenuKeyListener(this));
	}

	@Override
	public final void show() {
		super.show();
		LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(context2,
				R.anim.gridview_enter_anim);
		gridView.setLayoutAnimation(lac);
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long rowId) {
		// Each branch starts its screen, and every position then reaches dismiss().
		Intent i;
		switch (position) {
		case 0: // 壁纸
			// CLEAR_TOP with NEW_TASK reuses a running instance of the screen and closes
			// activities above it.
			i = new Intent(context2, ChooserForWpActivity.class);
			i.putExtra("key_start_choose_wp_from", "val_from_menu");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context2.startActivity(i);
			((Activity) context2).overridePendingTransition(
					R.anim.slide_in_from_right_to_left,
					R.anim.slide_out_from_right_to_left);
			break;
		case 1: // 特效
			i = new Intent(context2, EffectActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("key_effect_from", "val_from_menu");
			context2.startActivity(i);
			((Activity) context2).overridePendingTransition(
					R.anim.slide_in_from_right_to_left,
					R.anim.slide_out_from_right_to_left);
			break;
		case 2: // 主题
			{
				// Clearing this flag hides the theme item's prompt badge, which MenuItemAdapter
				// shows by default.
				PreferenceHelper.savePrefBoolean(context2, "conf_prompt_theme", false);
				i = new Intent(context2, ThemeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context2.startActivity(i);
				((Activity) context2).overridePendingTransition(
						R.anim.slide_in_from_right_to_left,
						R.anim.slide_out_from_right_to_left);
			}
			break;
		case 3: // RATE
			// Opens this app's store listing by package name. If no app handles the market scheme,
			// a toast is shown instead of a crash.
			Uri uri = Uri.parse("market://details?id=" + context2.getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context2.startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context2, "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4: // 系统设置
			it =new Intent(android.provider.Settings.ACTION_SETTINGS);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context2.startActivity(it);
			// Logs the m_sys_settings analytics event after the launch.
			MobclickAgent.onEvent(context2, "m_sys_settings");
			break;
		case 5: // 我的设置
			i = new Intent(context2, SettingsActivity4Launcher.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("go_ms_from", "from_menu");
			context2.startActivity(i);
			((Activity) context2).overridePendingTransition(
					R.anim.slide_in_from_right_to_left,
					R.anim.slide_out_from_right_to_left);
		default:
			break;
		}
		dismiss();
	}

	private final class MenuItemAdapter extends SimpleAdapter {

		public MenuItemAdapter(Context context,
				List<? extends Map<String, ?>> data, String[] from, int[] to) {
			super(context, data, R.layout.menu_item, from, to);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
            // Position 5 shows the prompt when an update is reported, and position 2 shows it
            // until the theme item is first opened. Other positions hide it, and setting GONE also
            // clears it on recycled views.
            boolean showPrompt = ((position == 5 && PreferenceHelper.hasUpdate(context2)) ||
            		(position == 2 && PreferenceHelper.loadBoolean(context2, "conf_prompt_theme", true)));
			view.findViewById(R.id.item_prompt).setVisibility(showPrompt ? View.VISIBLE : View.GONE);
			return view;
		}

	}
}
