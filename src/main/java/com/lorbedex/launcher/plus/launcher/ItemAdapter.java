/*
 * Feeds a ListView from a list the caller owns: count and items are read from it live, and getView
 * fills a list_item row with an entry's icon and title.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a list screen (HomeListActivity): each item's icon and title, from the list it is
 * given, which the screen may change before it calls notifyDataSetChanged.
 */
public class ItemAdapter<T extends IconProvider> extends BaseAdapter {
    final Context context;
    final List<T> items;

    public ItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated against parent for its layout
        // params but not attached, since the ListView adds it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(R.layout.list_item, parent, false);
        T item = getItem(position);
        ((ImageView) row.findViewById(R.id.list_item_icon)).setImageDrawable(item.getIcon(this.context.getResources()));
        ((TextView) row.findViewById(R.id.list_item_title)).setText(item.getTitle());
        return row;
    }
}
