/*
 * Turns a tap on an app row into a launch request by reading the AppItem stored as the clicked
 * view's tag and passing an Intent and the item's position to the item view's launch listener.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.content.Intent;
import android.view.View;

import com.lorbedex.launcher.plus.launcher.allapps.model.AppItem;

final class AppClickListener implements View.OnClickListener {

    final AppsListItemView itemView;

    AppClickListener(final AppsListItemView itemView) {
        this.itemView = itemView;
    }

    @Override public final void onClick(final View view) {
        if (itemView.launchListener == null) {
            return ;
        }
        AppItem item = (AppItem) view.getTag();
        if (item == null) {
            return ;
        }
        // An item with no stored intent gets a main-action intent aimed at its component.
        Intent i = item.intent;
        if (i == null) {
            i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(item.componentName);
        }
        itemView.launchListener.onItemClick(i, item.position);
    }
}
