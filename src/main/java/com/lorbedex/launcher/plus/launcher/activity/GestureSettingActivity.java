/*
 * Lets the user pick which effect each launcher gesture triggers, and keeps the choices in the
 * "conf_gesture_setting" preferences file. onCreate builds parallel arrays of titles, effect
 * names, icons and preference keys, dropping the last gesture on tablets. It then loads each saved
 * choice into selectedEffects and writes a default for any that is missing. Tapping a row opens a
 * ChoiceDialog over effectNames, and onChoiceSelected updates selectedEffects, refreshes the list
 * and saves the new index. All arrays are indexed by the same row position, so they must keep the
 * same order and cover the same rows.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PrefKeys;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.dialog.ChoiceDialog;

/**
 * Gesture setting activity
 */
public class GestureSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, ChoiceDialog.OnChoiceSelectedListener {
	private CommonTitleBar titleBar;
	private ListView listView = null;
	private String[] menuTitles = null;
	private String[] effectNames = null;
	private int[] iconResIds = null;
	SharedPreferences prefs = null;
	GestureAdapter adapter = null;
	int[] selectedEffects = null;
	/**
	 * Preference keys in row order; index i here must match index i of menuTitles, iconResIds and
	 * selectedEffects.
	 */
	String[] prefKeys = {
			PrefKeys.KEY_GESTURE_UP, PrefKeys.KEY_GESTURE_TWO_UP, PrefKeys.KEY_GESTURE_TWO_DOWN, PrefKeys.KEY_GESTURE_DOUBLE_CLICK
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_setting_activity);
		titleBar = commonTitleBar;
		titleBar.setTitleText(R.string.gesture_setting);
		menuTitles = getResources().getStringArray(R.array.gesture_setting_menu);
		if (LauncherApp.getInstance().getHome().deviceProfile.isTablet) {
			effectNames = getResources().getStringArray(R.array.gesture_setting_tablet_effect);
		} else {
			effectNames = getResources().getStringArray(R.array.gesture_setting_effect);
		}
		iconResIds = new int[] { 
				R.drawable.gesture_appdrawer_up, R.drawable.gesture_workspace_two_up, 
				R.drawable.gesture_workspace_two_down, R.drawable.gesture_double_click
		};
		// On tablets the last row is removed from every parallel array. The icon copy keeps the
		// original length with its last slot left 0, which is never read because getCount follows
		// the trimmed menuTitles.
		if (LauncherApp.getInstance().getHome().deviceProfile.isTablet) {
			prefKeys = dropLastElement(prefKeys);
			menuTitles = dropLastElement(menuTitles);
			effectNames = dropLastElement(effectNames);
			int[] tmpIconResIds = new int[iconResIds.length];
			for (int i = 0; i < iconResIds.length - 1; i++) {
				tmpIconResIds[i] = iconResIds[i];
			}
			iconResIds = tmpIconResIds;
		}
		// Sized from menuTitles after trimming, so it has exactly one entry per visible row.
		selectedEffects = new int[menuTitles.length];

		listView = (ListView) findViewById(R.id.gesture_list);
		adapter = new GestureAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// read selected gesture effects
		prefs = getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < menuTitles.length; i++) {
			// Effect index 5 is saved as 100, so it is mapped back here, and a missing key yields
			// -1, which takes the default branch below. Example: a stored 100 becomes 5, while a
			// stored 3 stays 3.
			selectedEffects[i] = prefs.getInt(prefKeys[i], -1);// not exist, return -1
			// effect 5 is stored as 100
			if (selectedEffects[i] == 100) {
				selectedEffects[i] = 5;
			}

			if (selectedEffects[i] < 0) {
				// Defaults: the double-click row starts at effect 0 and every other row at its own
				// position, so row 2 gets effect 2. The defaults are written back so later reads
				// find them.
				if (prefKeys[i].equals(PrefKeys.KEY_GESTURE_DOUBLE_CLICK)) {
					selectedEffects[i] = 0;
					editor.putInt(prefKeys[i], 0);
				} else {
					selectedEffects[i] = i;
					editor.putInt(prefKeys[i], selectedEffects[i]);
				}
			}
		}
		editor.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = menuTitles[position];
		int selected = selectedEffects[position];
		// The row index is stored as groupId, and onChoiceSelected uses its groupPosition as that
		// same row index into selectedEffects and prefKeys.
		ChoiceDialog dialog = new ChoiceDialog(this, title, selected, effectNames, 6, this);
		dialog.groupId = position;
		dialog.show();
	}
	
    /**
     * Returns a copy without the last element, or null for null input. A zero-length array would
     * give a size of -1 and throw NegativeArraySizeException, so callers pass non-empty arrays.
     */
    private static String[] dropLastElement(String[] src) {
    	String[] dest = null;
    	if (src == null) {
    		return dest;
    	}
    	
    	dest = new String[src.length - 1];
    	for (int i = 0; i < src.length - 1; i++) {
			dest[i] = src[i];
		}
    	return dest;
    }


	@Override
	public final void onChoiceSelected(int groupPosition, int childPosition) {
		selectedEffects[groupPosition] = childPosition;
		// The list is refreshed first so the row shows the new effect name, then the choice is
		// saved.
		adapter.notifyDataSetChanged();

		SharedPreferences.Editor editor = prefs.edit();
		// Mirrors the read mapping in onCreate: effect 5 is saved as 100, and every other index is
		// saved as itself.
		editor.putInt(prefKeys[groupPosition], selectedEffects[groupPosition] == 5 ? 100 : selectedEffects[groupPosition]);
		editor.commit();
	}

	
	private final class GestureItemHolder {
		ImageView icon;
		TextView titleView;
		TextView effectView;
	}

	
	
	private final class GestureAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		public GestureAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			return menuTitles.length;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			GestureItemHolder holder = null;
			// New rows are inflated once and their child views cached in a tag holder; recycled
			// rows reuse that holder instead of searching the view tree again.
			if (convertView == null) {
				view = inflater.inflate(R.layout.gesture_setting_list_item, parent, false);
				holder = new GestureItemHolder();
				holder.icon = (ImageView) view.findViewById(R.id.gesture_icon);
				holder.titleView = (TextView) view.findViewById(R.id.gesture_list_item_title);
				holder.effectView = (TextView) view.findViewById(R.id.gesture_list_item_effect);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (GestureItemHolder) view.getTag();
			}
			
			holder.icon.setBackgroundResource(iconResIds[position]);
			holder.titleView.setText(menuTitles[position]);
			// Each selectedEffects entry must be a valid index into effectNames, or this lookup
			// throws ArrayIndexOutOfBoundsException.
			holder.effectView.setText(effectNames[selectedEffects[position]]);
			
			return view;
		}
	}
}
