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
   * @param i the shortcut ID.
   */
  ShortcutDeleteTask(AppDatabase db, long i) {
    this.owner = db;
    this.shortcutId = i;
  }

  @Override
  public final void run() {
    owner.db.delete("shortcuts", "id = ?", new String[] {String.valueOf(shortcutId)});
  }
}
