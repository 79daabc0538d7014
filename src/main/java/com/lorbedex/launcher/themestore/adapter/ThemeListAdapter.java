/*
 * Binds themes to grid cells sized for three columns, and the list can be replaced later through
 * updateThemes. getView posts a ThemeThumbnailLoader to a Handler, so each thumbnail is loaded
 * after getView returns. That loader reads the package-visible context field and writes the
 * loadedBitmap field. Each bind also marks as applied the theme whose package name matches the
 * stored "applying_now" preference.
 */
package com.lorbedex.launcher.themestore.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Bind themes list
 *
 */
public final class ThemeListAdapter extends BaseAdapter {

    /**
     * This is package-visible so ThemeThumbnailLoader can pass it to loadPreviewBitmap.
     */
    Context context;

    private List<Theme> themes = new ArrayList<Theme>();

    /**
     * Static, so it is shared by every instance and set by the most recent constructor.
     */
    private static float density = 1;

    public int screenWidth = 0;

    public int screenHeight = 0;

    /**
     * Nothing in this class assigns it.
     */
    public int cellWidth;

    public int cellHeight;

    /**
     * Written by each ThemeThumbnailLoader run, so it holds only the most recently loaded
     * thumbnail.
     */
    Bitmap loadedBitmap;

    /**
     * Constructor
     *
     * @param context Context
     * @param themes List<Theme>
     */
    public ThemeListAdapter(final Context context, final List<Theme> themes) {
        super();
        this.context = context;
        ThemeFilter.filterThemes(this.themes, themes);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();

        density = metric.density;
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
    }

    /**
     * Replaces the displayed themes and refreshes the list
     *
     * @param content List<Theme>
     */
    public void updateThemes(final List<Theme> content) {
        // filterThemes clears the list and refills it, and notifyDataSetChanged makes the list
        // view bind its cells again.
        ThemeFilter.filterThemes(themes, content);

        notifyDataSetChanged();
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
            // Four gaps, each 0.5 plus 8 times the density, are taken out and the rest is split
            // three ways. For example, a width of 720 at density 2 gives 720 - 16.5 * 4 = 654, and
            // 654 / 3 = 218.
            params.width = (int) (screenWidth - (0.5F + density * 8.0F) * 4.0F) / 3;
            // The height is five thirds of the width, so 218 gives 1090 / 3 = 363.
            params.height = params.width * 5 / 3;
            convertView.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Theme theme = themes.get(position);

        if (theme.isPro()) {
            holder.tagIcon.setBackgroundResource(R.drawable.hot_icon);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }

        holder.title.setText(theme.getTitle());
        // The Handler is built on the calling thread's looper, so the loader runs later on that
        // same thread.
        new Handler().post(new ThemeThumbnailLoader(this, theme, holder));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // If nothing is stored, the default is this app's own package name, so a theme with that
        // package counts as the applied one.
        String appliedNow = sharedPreferences.getString("applying_now", context.getPackageName());
        if (appliedNow.equals(theme.getThemePkgName())) {
            holder.appliedNow.setVisibility(View.VISIBLE);
        } else {
            holder.appliedNow.setVisibility(View.GONE);
        }


        return convertView;
    }

    final class ViewHolder {
        ImageView thumbnail;
        TextView title;
        ImageView appliedNow;
        ImageView tagIcon;
    }
}
