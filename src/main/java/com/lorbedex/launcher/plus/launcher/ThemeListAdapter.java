/*
 * List adapter for theme rows whose first row is a fixed more-themes entry. The constructor
 * inserts an empty Theme at index 0 so that list positions match row positions. Every other row
 * shows its theme's title and gets its preview from a posted ThemeBitmapLoader. Only the row at
 * selectedPosition is marked selected.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.themestore.bean.Theme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {
	Context			  		context;
	List<Theme> 			themes;
	private LayoutInflater  inflater;
    private ImageLoader		imageLoader;
    private DisplayImageOptions options;
    /**
     * Starts at -1, which matches no row, so nothing is selected until it is set.
     */
    int 					selectedPosition = -1;
    /**
     * Passed unchanged to ThemeUtils.loadPreview by ThemeBitmapLoader; it stays 0 unless set.
     */
    int 					extra;

 	public ThemeListAdapter(Context c, List<Theme> data) {					
		themes = data;
		context = c;
		// This changes the caller's own list, so the caller sees an extra leading entry, and
		// building two adapters on the same list inserts two.
		themes.add(0, new Theme());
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
	public int getCount() { return themes.size(); }
	@Override
	public Object getItem(int position) { return position; }
	@Override
	public long getItemId(int position) { return position; }

	static final class ViewHolder {
		ImageView icon;
		TextView title;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();				
			// Passing parent with attachToRoot false lets the row's layout params resolve against
			// the parent without adding the row to it.
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_theme, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// selected is reset on every bind and applied through setSelected, so a recycled view
		// drops another row's selection, and row 0 is never selected.
		boolean selected = false;
		if (position == 0) {
			holder.title.setText(R.string.more_themes);
			holder.icon.setImageResource(R.drawable.preview_mode_more_theme);
		} else {
			Theme theme = themes.get(position);
			holder.title.setText(theme.getTitle());
			
			// The preview is not loaded inline; a new Handler bound to the calling thread posts
			// the load to run after this call returns.
			new Handler().post(new ThemeBitmapLoader(this, theme, holder));
			if (position == selectedPosition) {
				selected = true;
			}
		}
		convertView.setSelected(selected);

		return convertView;
	}
}
