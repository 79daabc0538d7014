/*
 * Handles the confirm button of the item's download dialog: it starts the download, then stores
 * recommendstate 1 in the item's intent and persists it through the callback under itemId.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.content.DialogInterface;

final class InstallDialogClickListener 
implements DialogInterface.OnClickListener {
    final RecommendCustomItem item;

    InstallDialogClickListener(RecommendCustomItem recommendCustomItem)
    {
      this.item = recommendCustomItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      item.startDownload();
      item.intent.putExtra("recommendstate", 1);
      item.callback.updateItemIntent(item.itemId, item.intent);
    }
  }
