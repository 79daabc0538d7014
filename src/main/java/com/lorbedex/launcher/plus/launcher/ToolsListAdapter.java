/*
 * List adapter for tool rows that shows each item's title, with its icon drawn as the background
 * of the icon view. On every bind the image frame is made visible and the ad frame hidden. Rows
 * are recycled through a ViewHolder stored as the view tag.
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

import com.mobvista.msdk.out.MvWallHandler;

import java.util.List;

public final class ToolsListAdapter extends BaseAdapter {
	boolean			adLoaded = false;
	private int		padding = 0;
	private Context context;
	private List<ItemInfo> items;
	private LayoutInflater  inflater;
	private MvWallHandler wall;
	private int		screenWidth;

	private static final class ViewHolder {
		ImageView icon;
		TextView title;
		ViewGroup frame;
		ViewGroup adFrame;

	}
	
	public ToolsListAdapter(Context c, List<ItemInfo> data, MvWallHandler wall) {
		context = c;
		items = data;
		this.wall = wall;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
	}
	
	@Override
	public int getCount() { return items.size(); }

	/**
	 * Returns the position boxed as an Integer, not the ItemInfo.
	 */
	@Override
	public Object getItem(int position) { return position; }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_tools, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);
			// Both frames are cast to FrameLayout, so the row layout must declare them as that
			// type.
			holder.frame = (FrameLayout)convertView.findViewById(R.id.image_frame);
			holder.adFrame = (FrameLayout) convertView.findViewById(R.id.ad_frame);
			holder.frame.setTag(Integer.valueOf(100010));
		    convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(items.get(position).title);

		// Visibilities are set on every bind, not only on creation, so a recycled row always ends
		// with the image frame shown and the ad frame gone.
		holder.frame.setVisibility(View.VISIBLE);
		holder.adFrame.setVisibility(View.GONE);
		// setBackgroundResource draws the resource as the view's background, not as its image
		// content.
		holder.icon.setBackgroundResource(items.get(position).iconRes);
		

		return convertView;
	}

}
