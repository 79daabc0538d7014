/*
 * Supplies the news list's rows from newsList, a raw list of TrendingNews that callers fill
 * directly. update() flips the picture flag and makes the list rebuild its rows. getView fills a
 * reused or newly inflated news_list_item row from the item at its position.
 */
package com.lorbedex.launcher.plus.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jamal.app.xsearch.model.TrendingNews;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;

import java.util.ArrayList;

/**
 * The news page's rows: each item's title, source and, while pictures are on
 * (conf_negative_can_show), its picture.
 */
public class NewsListAdapter extends BaseAdapter {
    private final Context context;
    public ArrayList newsList;
    private boolean showImages;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    /** Pictures on or off, as the news page's settings now say. */
    public void update(boolean showImages) {
        this.showImages = showImages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list not yet set counts as empty, so the list view asks for no rows.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((TrendingNews) newsList.get(position)).getNewsID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may come from one that showed a picture, so every view in it is set again
        // below and nothing of the old item stays.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
        TrendingNews news = (TrendingNews) newsList.get(position);
        ((TextView) view.findViewById(R.id.news_item_title)).setText(news.getTitle());
        ((TextView) view.findViewById(R.id.news_item_source)).setText(news.getSource());
        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        // GONE rather than INVISIBLE, so a row without a picture gives its space to the title and
        // source.
        boolean show = showImages && news.getImageUrl() != null;
        image.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            LauncherApp.getImageLoader(context).displayImage(news.getImageUrl(), image);
        }
        return view;
    }
}
