/*
 * Binds a filtered list of themes to grid items without setting any size. The constructor filters
 * the caller's list through ThemeFilter and reads the display metrics, but getView does not use
 * them. Each bind reuses or inflates a cell, toggles the pro tag, sets the title and passes the
 * thumbnail URL to ThemeUtils.
 */
package com.lorbedex.launcher.themestore.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
public final class ThemeAdapter extends BaseAdapter {
    public List<Theme> themes = new ArrayList<>();
    private Context context;
    /**
     * Static, so all instances share it and the last constructor to run decides its value.
     */
    private static float density = 1;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public ThemeAdapter(final Context context, final List<Theme> themes) {
        this.context = context;
        // The copy is made once here, and this class offers no way to refilter it later.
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
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Unlike SizedThemeAdapter, no layout params are set here, so the size of the cell comes
        // from the inflated layout.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.appliedNow = (ImageView) convertView.findViewById(R.id.applying_now);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.tag_iamge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Theme theme = themes.get(position);
        // The pro tag is set both ways because a recycled view may still show the previous theme's
        // tag.
        if (theme.isPro()) {
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }
        holder.title.setText(theme.getTitle());
        // Initialises the loader on every bind, before each image request.
        ThemeUtils.initImageLoader();

        ThemeUtils.displayImage(holder.thumbnail, theme.getThumbnailUrl());
        return convertView;
    }

    /**
     * Holds the looked-up child views, stored through setTag, so that recycled cells reuse them.
     */
    final class ViewHolder {
        ImageView thumbnail;
        TextView title;
        ImageView appliedNow;
        ImageView tagIcon;
    }

}
