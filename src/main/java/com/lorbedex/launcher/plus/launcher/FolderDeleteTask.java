package com.lorbedex.launcher.plus.launcher;

import android.content.ContentValues;

/**
 * Deletes a folder row, then detaches every application that pointed at it.
 */
final class FolderDeleteTask implements Runnable {

  final long folderId;

  /** The database handler. */
  final AppDatabase owner;

  /**
   * Constructor.
   * 
   * @param paramAppDatabase the database handler.
   */
  FolderDeleteTask(AppDatabase paramAppDatabase, long id) {
    this.owner = paramAppDatabase;
    this.folderId = id;
  }

  @Override
  public final void run() {
    // Remove the folder
    owner.db.delete("folders", "id = ?", new String[] {String.valueOf(folderId)});

    // Remove any reference to this folder
    ContentValues values = new ContentValues(1);
    // -1 stands for no folder here.
    values.put("folder", -1);
    owner.db.update("applications", values, "folder = ?", new String[] {String.valueOf(folderId)});
  }
}
