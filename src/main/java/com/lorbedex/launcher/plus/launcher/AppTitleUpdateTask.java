/*
 * Runnable that writes one app's custom title into the "applications" table, matching rows by
 * package and activity. A null title stores NULL in the title column.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ContentValues;

final class AppTitleUpdateTask implements Runnable {

  final String title;
  final String packageName;
  final String className;

  /** The database handler. */
  final AppDatabase owner;

  @Override
  public final void run() {
    ContentValues contentValues = new ContentValues(1);
    if (title == null) {
      contentValues.putNull("title");
    } else {
      contentValues.put("title", title);
    }
    // Updates every row with this package and activity; when no row matches, nothing changes and
    // no error is raised.
    owner.db.update("applications", contentValues, "package = ? and activity = ?", new String[] {packageName, className});
  }

  /**
   * Constructor.
   * 
   * @param db the database handler.
   */
  AppTitleUpdateTask(AppDatabase db, String title, String packageName, String className) {
    this.owner = db;
    this.title = title;
    this.packageName = packageName;
    this.className = className;
  }
}
