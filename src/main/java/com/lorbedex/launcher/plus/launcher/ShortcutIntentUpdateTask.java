package com.lorbedex.launcher.plus.launcher;

import android.content.ContentValues;
import android.content.Intent;

/**
 * Stores the intent as a URI string from toUri(0). Intent.parseUri turns it back into an intent.
 * intent must be non-null.
 */
final class ShortcutIntentUpdateTask implements Runnable {

  final Intent intent;
  final long shortcutId;

  /** The database handler. */
  final AppDatabase owner;

  /**
   * Constructor.
   * 
   * @param db the database handler.
   * @param intent the intent.
   * @param shortcutId the shortcut ID.
   */
  ShortcutIntentUpdateTask(AppDatabase db, Intent intent, long shortcutId) {
    this.owner = db;
    this.intent = intent;
    this.shortcutId = shortcutId;
  }

  @Override
  public final void run() {
    ContentValues values = new ContentValues();
    values.put("intent", intent.toUri(0));
    owner.db.update("shortcuts", values, "id = ?", new String[] {String.valueOf(shortcutId)});
  }

}
