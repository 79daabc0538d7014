package com.lorbedex.launcher.plus.launcher;

/**
 * Deletes the shortcut row with this id. A missing id deletes nothing.
 */
final class ShortcutDeleteTask implements Runnable {

  final long shortcutId;

  /** The database handler. */
  final AppDatabase owner;

  /**
   * Constructor.
   * 
   * @param db the database handler.
   * @param shortcutId the shortcut ID.
   */
  ShortcutDeleteTask(AppDatabase db, long shortcutId) {
    this.owner = db;
    this.shortcutId = shortcutId;
  }

  @Override
  public final void run() {
    owner.db.delete("shortcuts", "id = ?", new String[] {String.valueOf(shortcutId)});
  }
}
