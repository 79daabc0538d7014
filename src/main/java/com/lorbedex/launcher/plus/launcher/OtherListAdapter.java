/*
 * List adapter for setting rows. Each row shows a title, an icon drawn as the view background and,
 * for most keys, a switch image that reflects the boolean preference stored under the item's key.
 * Keys containing not_switch hide the switch. Each new row is sized from the screen width, which
 * is read once in the constructor.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class OtherListAdapter extends BaseAdapter {
	private Context context;
	private List<ItemInfo> items;
	private LayoutInflater inflater;
	private int screenWidth = 0;

	private static final class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView toggle;
	}

	public OtherListAdapter(Context c, List<ItemInfo> data) {
		context = c;
		items = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // screenWidth is set only here, so later changes to the display width are not picked up by
        // rows created afterwards.
        screenWidth = wm.getDefaultDisplay().getWidth();
	}
	@Override
	public int getCount() { return items.size(); }

	@Override
	public Object getItem(int position) { return position; }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_other, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);
			holder.toggle = (ImageView) convertView.findViewById(R.id.img_list_item_switch);
			convertView.setTag(holder);
			// New rows get a width of screenWidth / 5 and a height of 100 pixels. For example, a
			// 1080-wide screen gives 216 by 100, and integer division means a 1082-wide screen
			// also gives 216.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth / 5, 100);
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemInfo item = items.get(position);
		holder.title.setText(item.title);
		holder.icon.setBackgroundResource(item.iconRes);

		// The check uses contains, not equals, so any key with not_switch anywhere in it gets no
		// switch.
		if (item.key.contains("not_switch")) {
			holder.toggle.setVisibility(View.GONE);
		} else {
			holder.toggle.setVisibility(View.VISIBLE);
			// The preference is read on every bind, with item.defaultValue passed as the default,
			// so a recycled row shows the value current at bind time.
			if (PreferenceHelper.loadBoolean(context, item.key, item.defaultValue))
				holder.toggle.setImageResource(R.drawable.preview_mode_other_on);
			else
				holder.toggle.setImageResource(R.drawable.preview_mode_other_off);
		}

		return convertView;
	}
}
