/*
 * Binds a filtered list of themes to grid cells with a fixed size. The constructor copies the
 * caller's list through ThemeFilter and records the screen metrics. getView then uses those
 * metrics to size each newly inflated cell for three columns. Each bind shows or hides the pro
 * tag, sets the title and hands the thumbnail URL to ThemeUtils.
 */
package com.lorbedex.launcher.themestore.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.ThemeFilter;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind themes list
 */
public final class SizedThemeAdapter extends BaseAdapter {
    public List<Theme> themes = new ArrayList<Theme>();
    private Context context;
    /**
     * Because this field is static, every instance shares it, and the value comes from whichever
     * instance was constructed most recently.
     */
    private static float density = 1;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public SizedThemeAdapter(final Context context, final List<Theme> themes) {
        this.context = context;
        // Copies the filtered references into this adapter's own list, so later changes to the
        // caller's list do not show here.
        ThemeFilter.filterThemes(this.themes, themes);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        density = metric.density;
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(final int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Views are only inflated and sized when there is nothing to recycle, and recycled views
        // keep their holder and layout params.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.appliedNow = (ImageView) convertView.findViewById(R.id.applying_now);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.tag_iamge);
            convertView.setTag(holder);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);
            // Leaves four gaps of 8dp plus 0.5px rounding and splits the rest into three columns.
            // For example, a width of 1080 at density 3 gives 1080 - 24.5 * 4 = 982, and 982 / 3 =
            // 327 by integer division.
            params.width = (int) (screenWidth - (0.5F + density * 8.0F) * 4.0F) / 3;
            // Makes the height five thirds of the width, so a width of 327 gives 1635 / 3 = 545.
            params.height = params.width * 5 / 3;
            convertView.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Theme theme = themes.get(position);
        // Both branches set the visibility, so a recycled cell does not keep the tag state of the
        // theme it showed before.
        if (theme.isPro()) {
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }
        holder.title.setText(theme.getTitle());
        // ThemeUtils.initImageLoader is called on every bind, just before the image request that
        // needs it.
        ThemeUtils.initImageLoader();
        ThemeUtils.displayImage(holder.thumbnail, theme.getThumbnailUrl());
        return convertView;
    }

    /**
     * Caches the child views of a cell so that recycled cells skip the findViewById lookups.
     */
    final class ViewHolder {
        ImageView thumbnail;
        TextView title;
        ImageView appliedNow;
        ImageView tagIcon;
    }

}
