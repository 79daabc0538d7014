/*
 * List adapter that shows one row per effect item, with its title, its icon resource and a check
 * mark. The check mark is visible only on the row whose key equals the current effect from
 * PrefKeys. Rows are recycled through a ViewHolder kept in the view tag, so inflation and child
 * lookups happen once per row view.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class EffectListAdapter extends BaseAdapter {
	int selected = -1;
	private Context context;
	private List<ItemInfo> items;
	private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

	private static final class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView check;
	}

	public EffectListAdapter(Context c, List<ItemInfo> data) {
		context = c;
		items = data;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        builder.showImageOnLoading(R.drawable.wallpaper_item_default);
        builder.showImageOnFail(R.drawable.wallpaper_item_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        options = builder.build();
        imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are cached in a holder. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();			
			// With a null root, the layout params declared on the row's root element are not
			// applied against any parent.
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_effect, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);
			holder.check = (ImageView) convertView.findViewById(R.id.img_list_item_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).title);
		holder.icon.setImageResource(items.get(position).iconRes);
		// Both visibility branches are set on every bind, because a recycled row may still show
		// the check state of the item it held before. For example, a row that was checked for the
		// current effect and is rebound to another key gets GONE.
		if (items.get(position).key.equals(PrefKeys.currentEffect()))
			holder.check.setVisibility(View.VISIBLE);
		else
			holder.check.setVisibility(View.GONE);

		return convertView;
	}
}
