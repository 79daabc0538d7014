/*
 * Hosts the quick-toggle panel: a grid of nine ToolItem tiles, a brightness slider and a
 * system-settings button. onCreate builds the tiles in a fixed order that is also the grid order,
 * and the click listeners look tiles up by grid position in the shared tools list. onResume starts
 * every tile and makes this activity its callback. Tiles call refresh when their state changes,
 * which redraws the grid and reapplies window brightness. onDestroy stops every tile.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.R;

import java.util.ArrayList;

/**
 * 快捷开关列表界面
 */
public class AllToolsActivity extends Activity implements ToolCallback {
	RelativeLayout rootLayout;
	LinearLayout brightnessLayout;
	SeekBar brightnessSeekBar;

	private GridView toolsGrid;
	private ToolsAdapter toolsAdapter;
	ArrayList<ToolItem> tools = new ArrayList<ToolItem>();
	/**
	 * Each cell's height is the grid height divided by this, so the cells fill the grid in three
	 * rows.
	 */
	private static int gridRows = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tiles are built before the layout exists. AutoBrightnessTool's constructor already calls
		// refresh, which does nothing until toolsAdapter is set below.
		AirplaneTool airplaneTool = new AirplaneTool(this);
		MobileDataTool mobileTool = new MobileDataTool(this);
		WifiTool wifiTool = new WifiTool(this);
		RingtoneTool ringtoneTool = new RingtoneTool(this);
		RotateTool rotateTool = new RotateTool(this);
		BluetoothTool bluetoothTool = new BluetoothTool(this);
		GpsTool gpsTool = new GpsTool(this);
		TorchTool torchTool = new TorchTool(this);
		AutoBrightnessTool brightnessTool = new AutoBrightnessTool(this);

		tools.add(airplaneTool);
		tools.add(mobileTool);
		tools.add(wifiTool);
		tools.add(ringtoneTool);
		// 屏幕亮度
		tools.add(brightnessTool);
		tools.add(rotateTool);
		tools.add(bluetoothTool);
		tools.add(gpsTool);
		tools.add(torchTool);

		setContentView(R.layout.all_tools_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.all_tools_layout);
		// 显示亮度的图层
		brightnessLayout = (LinearLayout) findViewById(R.id.tool_bri_layout);
		// Made clickable so taps on the brightness area reach BrightnessWarnListener, which only
		// acts while the slider is disabled.
		brightnessLayout.setClickable(true);
		brightnessLayout.setOnClickListener(new BrightnessWarnListener(this));
		brightnessSeekBar = (SeekBar) findViewById(R.id.tool_bright_seek);
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

		toolsGrid = (GridView) findViewById(R.id.tools_grid);
		toolsAdapter = new ToolsAdapter();
		toolsGrid.setAdapter(toolsAdapter);
		toolsGrid.setOnItemClickListener(new ToolClickListener(this));
		toolsGrid.setOnItemLongClickListener(new ToolLongClickListener(this));

		// “系统设置”按钮
		((LinearLayout) findViewById(R.id.settings_layout))
				.setOnClickListener(new SettingsClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each tile registers its listeners and reads its current state here, on every resume.
		for (ToolItem it : tools) {
			it.onStart();
			it.callback = this;
		}
		// BrightnessSettings returns 255 when the level cannot be read, so the slider then sits at
		// that value.
		brightnessSeekBar.setProgress(BrightnessSettings.getBrightness(this));
		updateBrightness();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ToolItem it : tools) {
			it.onStop();
		}
		tools = null;
	}

	private final class ToolsAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return tools.size();
		}

		@Override
		public final Object getItem(int position) {
			return tools.get(position);
		}

		@Override
		public final long getItemId(int id) {
			return id;
		}

		@Override
		public final View getView(int position, View reuseView, ViewGroup container) {
			// A new cell is inflated on every call and reuseView is not used, so each cell
			// reflects the tile's current fields.
			View contentView = LayoutInflater.from(AllToolsActivity.this).inflate(
					R.layout.all_tools_item_layout, null);
			contentView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, toolsGrid.getHeight() / gridRows));
			ImageView img = (ImageView) contentView.findViewById(R.id.all_tools_item_img);
			TextView txt = (TextView) contentView.findViewById(R.id.all_tools_item_txt);
			ToolItem item = tools.get(position);
			img.setImageResource(item.iconRes);
			// A colorRes of 0 means no color was chosen, so the layout's own text color is kept.
			if (item.colorRes != 0) {
				txt.setTextColor(getResources().getColor(item.colorRes));
			}
			txt.setText(item.label);
			return contentView;
		}
	}

	public final void refresh() {
		// toolsAdapter stays null until onCreate sets it, and tiles can call this earlier, from
		// their constructors.
		if (toolsAdapter != null) {
			toolsAdapter.notifyDataSetChanged();
			updateBrightness();
		}
	}

	private void updateBrightness() {
		// In automatic mode the slider is locked and the window follows the system. In manual mode
		// the window copies the system level, e.g. 128 gives 128/255 ≈ 0.50.
		if (BrightnessSettings.getAutoBrightnessMode(this) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			brightnessSeekBar.setEnabled(false);
			setWindowBrightness(-1);
		} else {
			brightnessSeekBar.setEnabled(true);
			// 系统亮度范围0-255，窗口亮度范围0-1
			setWindowBrightness(readSystemBrightness() / 255.0F);
		}
	}

	private void setWindowBrightness(float val) {
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		// Any negative value maps to -1, the window attribute's value for following the system
		// brightness.
		if (val < 0.0F)
			localLayoutParams.screenBrightness = -1.0F;
		else
			localLayoutParams.screenBrightness = val;
		localWindow.setAttributes(localLayoutParams);
	}

	private int readSystemBrightness() {
		int val = 0;
		try {
			// A missing setting leaves 0, which updateBrightness turns into window brightness 0.
			val = Settings.System.getInt(getContentResolver(), "screen_brightness");
		} catch (Settings.SettingNotFoundException e) {
		}
		return val;
	}

	/**
	 * Time of the last brightness warning toast. BrightnessWarnListener reads and writes it to
	 * space the toasts at least one second apart.
	 */
	long lastWarnTime = 0;

}
