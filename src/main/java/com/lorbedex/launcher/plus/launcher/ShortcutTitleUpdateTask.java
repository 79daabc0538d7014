/*
 * Runnable that sets the title column of one row in the "shortcuts" table, chosen by id.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ContentValues;

final class ShortcutTitleUpdateTask implements Runnable {

  final String title;
  final long shortcutId;

  /** The database handler. */
  final AppDatabase owner;

  /**
   * Constructor.
   */
  ShortcutTitleUpdateTask(AppDatabase db, String title, long shortcutId) {
    this.owner = db;
    this.title = title;
    this.shortcutId = shortcutId;
  }

  @Override
  public final void run() {
    ContentValues values = new ContentValues();
    values.put("title", title);
    // Updates only the row with this id; a missing id changes nothing.
    owner.db.update("shortcuts", values, "id = ?", new String[] {String.valueOf(shortcutId)});
  }
}
