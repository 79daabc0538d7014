/*
 * Keeps the layout in SQLite, in three tables: applications keyed by package and activity, and
 * folders and shortcuts with generated ids. All SQL runs on one single-thread executor. Writes go
 * through enqueue and return at once. Reads go through read, which blocks the caller until the
 * writer thread reaches them, so a read sees every write queued before it. loadLayout builds the
 * item tree from the tables, and saveLayout and saveItem write positions back. createShortcut and
 * loadLayout also fill the items map, which other threads read under itemsLock.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The home screen's store: where each app, folder and shortcut sits, custom titles, and the
 * icons of shortcuts. Positions form one space: the dock holds 0 to cellsPerPage - 1, page p
 * (from 1) holds p * cellsPerPage onwards. Inside a folder an app's position is its index there,
 * and `folder` is the folder's id (-1 for none). Every access runs on one writer thread, in the
 * order it was asked for.
 */
public final class AppDatabase extends SQLiteOpenHelper {
    /**
     * Every query method here uses it only from tasks run on the writer thread.
     */
    public final SQLiteDatabase db;
    /**
     * One thread both orders the work and keeps the connection on a single thread; a read waits
     * behind every write queued before it.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /** The home items of the shortcuts table that are loaded, by id; itemsLock guards it. */
    public final Map<Long, LauncherItem> items = new HashMap<Long, LauncherItem>();
    /**
     * findItem takes the read lock and remember takes the write lock, since the map is filled on
     * the writer thread and read from others.
     */
    public final ReentrantReadWriteLock itemsLock = new ReentrantReadWriteLock();

    /** A stored shortcut icon. */
    public static final class Entry {
        public Bitmap bitmap;
    }

    /** Where an app is: its position, and its folder's id or -1. */
    public static final class AppLocation {
        public int position;
        public long folderId;
    }

    public AppDatabase(Context context) {
        // The database file is named by LauncherApp.launcherMode; RestoreBackupTask overwrites
        // that same file.
        super(context, LauncherApp.launcherMode, null, 1);
        // Opened once, on the constructing thread; the first open runs onCreate and makes the
        // three tables.
        this.db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key on package and activity allows one row per activity, holding both its place and
        // its custom title; folder -1 means outside any folder.
        db.execSQL("CREATE TABLE applications (package TEXT, activity TEXT, title TEXT, folder INTEGER DEFAULT -1, position INTEGER, PRIMARY KEY (package, activity))");
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE shortcuts (id INTEGER PRIMARY KEY AUTOINCREMENT, intent TEXT, title TEXT, icon BLOB, folder INTEGER DEFAULT -1, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs a write on the writer thread, after every earlier one. */
    public void enqueue(Runnable task) {
        this.writer.execute(task);
    }

    /** Runs a read on the writer thread and waits for its answer. */
    private <T> T read(Callable<T> query) {
        try {
            // Blocks the caller until the task has run; any failure, an interrupt included, comes
            // back as an unchecked IllegalStateException. A read must not be started from a task
            // already on the writer thread, since it would wait for itself.
            return this.writer.submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The custom title of an app, or null. */
    public String getTitle(final String packageName, final String className) {
        return read(new Callable<String>() {
            public String call() {
                Cursor c = db.query("applications", new String[]{"title"}, "package = ? and activity = ?", new String[]{packageName, className}, null, null, null);
                try {
                    // Null both when no row matches and when the row has no title.
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            }
        });
    }

    public void renameApp(String packageName, String className, String title) {
        enqueue(new AppTitleUpdateTask(this, title, packageName, className));
    }

    /** The title stored for a home item, or null. */
    public String getTitle(final long itemId) {
        return read(new Callable<String>() {
            public String call() {
                Cursor c = db.query("shortcuts", new String[]{"title"}, "id = ?", new String[]{String.valueOf(itemId)}, null, null, null);
                try {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            }
        });
    }

    /** Stores a home item's changed intent (a recommend item's download state …). */
    public void updateItemIntent(long id, Intent intent) {
        enqueue(new ShortcutIntentUpdateTask(this, intent, id));
    }

    /** The loaded home item with this id (a shortcut), or null. */
    public LauncherItem findItem(long id) {
        this.itemsLock.readLock().lock();
        try {
            return this.items.get(id);
        } finally {
            this.itemsLock.readLock().unlock();
        }
    }

    /** An item's new place in its folder (folder management). */
    public void updatePosition(AppItem item, int position) {
        // A null folder leaves the folder column as it is, so only the position is written.
        moveItem(item, null, position);
    }

    /** An item's new folder (-1 for none) and position. */
    public void moveItem(final AppItem item, final Long folder, final int position) {
        enqueue(new Runnable() {
            public void run() {
                saveItem(item, folder, position);
            }
        });
    }

    /** Writes a copy of the whole store to file (a saved layout), after every earlier write. */
    public void saveTo(final File file) {
        // Going through read makes the caller wait until the copy is done, and the copy includes
        // every write queued before it.
        read(new Callable<Void>() {
            public Void call() {
                // VACUUM INTO refuses to write over an existing file, so an older save with the
                // same name is deleted first.
                file.delete();
                db.execSQL("VACUUM INTO ?", new Object[]{file.getPath()});
                return null;
            }
        });
    }

    public void deleteItem(FolderItem folder) {
        enqueue(new FolderDeleteTask(this, folder.id));
    }

    /** Forgets an app that is gone: its row and custom title. */
    public void removeApp(final String packageName, final String className) {
        enqueue(new Runnable() {
            public void run() {
                // Deleting the row drops its position, hidden state and custom title together.
                db.delete("applications", "package = ? and activity = ?", new String[]{packageName, className});
            }
        });
    }

    /** Stores an item at position, outside any folder; an app at -1 is hidden from Home. */
    public void insertAt(final AppItem item, final int position) {
        enqueue(new Runnable() {
            public void run() {
                // A folder has its own table, so only its position is written.
                if (item instanceof FolderItem) {
                    ContentValues values = new ContentValues();
                    values.put("position", position);
                    db.update("folders", values, "id = ?", new String[]{String.valueOf(((FolderItem) item).id)});
                } else {
                    // Folder -1 stores the item outside any folder; at position -1 an app then
                    // counts as hidden in isHidden.
                    saveItem(item, -1L, position);
                }
            }
        });
    }

    /** Forgets where a package's apps are placed; those that are hidden stay hidden. */
    public void remove(final String packageName) {
        enqueue(new Runnable() {
            public void run() {
                // Rows at position -1 survive, so an app hidden before stays hidden when its
                // package returns; placed rows, in a folder or not, are removed.
                db.delete("applications", "package = ? and position >= 0", new String[]{packageName});
            }
        });
    }

    /** Whether an app is hidden from Home (stored outside any folder at position -1). */
    public boolean isHidden(AppItem app) {
        AppLocation location = findLocation(app);
        // E.g. folder -1 at position -1 is hidden; folder 3 at position 0, or no row at all, is
        // not.
        return location != null && location.folderId < 0 && location.position < 0;
    }

    public void putIcon(final long id, Bitmap bitmap) {
        // The bitmap becomes PNG bytes on the caller's thread, so the queued task holds only the
        // bytes and never touches the bitmap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        final byte[] png = out.toByteArray();
        enqueue(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("icon", png);
                db.update("shortcuts", values, "id = ?", new String[]{String.valueOf(id)});
            }
        });
    }

    public Entry getEntry(final long id) {
        return read(new Callable<Entry>() {
            public Entry call() {
                Cursor c = db.query("shortcuts", new String[]{"icon"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
                try {
                    // Null when the row is gone or has no icon.
                    if (!c.moveToFirst() || c.isNull(0)) {
                        return null;
                    }
                    byte[] png = c.getBlob(0);
                    Entry entry = new Entry();
                    entry.bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                    return entry;
                } finally {
                    c.close();
                }
            }
        });
    }

    /**
     * Makes the home item that a shortcut intent names (its "type" extra: cleanMemory, weather,
     * recommend …, none for an installed shortcut), stores it and its icon, and returns it; null
     * for a type that has no item.
     */
    public LauncherItem createShortcut(final String title, Bitmap icon, final Intent intent) {
        String type = intent.getStringExtra("type");
        // The type picks the item's class; LauncherItem.create gives null for a type it does not
        // know.
        final LauncherItem item = LauncherItem.create(type);
        if (item == null) {
            return null;
        }
        item.title = title;
        item.intent = intent;
        item.setup(LauncherApp.appContext, title, this, type, true);
        // The insert goes through read so that the new row's id is known before returning;
        // position -1 keeps the item unplaced until a later insertAt or saveLayout.
        item.itemId = read(new Callable<Long>() {
            public Long call() {
                ContentValues values = new ContentValues();
                values.put("intent", intent.toUri(0));
                values.put("title", title);
                values.put("position", -1);
                return db.insert("shortcuts", null, values);
            }
        });
        if (icon != null) {
            // Queued after the insert, so on the single writer thread the row exists when its icon
            // is written.
            putIcon(item.itemId, icon);
        }
        remember(item);
        return item;
    }

    private void remember(LauncherItem item) {
        this.itemsLock.writeLock().lock();
        // Put in the map only once itemId is set, so findItem finds it by that id.
        this.items.put(item.itemId, item);
        this.itemsLock.writeLock().unlock();
    }

    public AppLocation findLocation(final AppItem app) {
        return read(new Callable<AppLocation>() {
            public AppLocation call() {
                Cursor c = db.query("applications", new String[]{"position", "folder"}, "package = ? and activity = ?", new String[]{app.getPackageName(), app.getClassName()}, null, null, null);
                try {
                    // Null for an app that has never been stored.
                    if (!c.moveToFirst()) {
                        return null;
                    }
                    AppLocation location = new AppLocation();
                    location.position = c.getInt(0);
                    location.folderId = c.getLong(1);
                    return location;
                } finally {
                    c.close();
                }
            }
        });
    }

    public int getFolderPosition(final long folderId) {
        return read(new Callable<Integer>() {
            public Integer call() {
                Cursor c = db.query("folders", new String[]{"position"}, "id = ?", new String[]{String.valueOf(folderId)}, null, null, null);
                try {
                    // -1 when no folder has that id.
                    return c.moveToFirst() ? c.getInt(0) : -1;
                } finally {
                    c.close();
                }
            }
        });
    }

    /**
     * Reads the stored layout into items by position. installed maps every launchable activity
     * to a fresh item; those found here are taken out of it and placed, with their custom titles,
     * so what is left in installed is new. Stored apps that are no longer installed are dropped.
     */
    public TreeMap<Integer, AppItem> loadLayout(final Map<ComponentName, AppItem> installed, final IconDrawableProvider provider, final Context context) {
        return read(new Callable<TreeMap<Integer, AppItem>>() {
            public TreeMap<Integer, AppItem> call() {
                TreeMap<Integer, AppItem> layout = new TreeMap<Integer, AppItem>();
                TreeMap<Long, FolderItem> folders = new TreeMap<Long, FolderItem>();
                // Folders are read first so that the apps and shortcuts read next can be attached
                // to them by id.
                Cursor c = db.query("folders", new String[]{"id", "title", "position"}, null, null, null, null, null);
                while (c.moveToNext()) {
                    FolderItem folder = new FolderItem(provider, c.getString(1));
                    folder.id = c.getLong(0);
                    folder.position = c.getInt(2);
                    folders.put(folder.id, folder);
                    layout.put(folder.position, folder);
                }
                c.close();
                // Ordered by folder, then position, so rows arrive grouped per folder and in
                // order.
                c = db.query("applications", new String[]{"package", "activity", "title", "folder", "position"}, null, null, null, null, "folder, position");
                while (c.moveToNext()) {
                    // Removing the app from installed marks it as known; a stored app that is no
                    // longer installed is skipped here.
                    AppItem app = installed.remove(new ComponentName(c.getString(0), c.getString(1)));
                    if (app == null) {
                        continue;
                    }
                    if (!c.isNull(2)) {
                        app.setTitle(c.getString(2));
                    }
                    app.position = c.getInt(4);
                    // A folder id of -1, or one not among the loaded folders, gives null, and the
                    // row is then hidden or placed by its own position.
                    FolderItem folder = folders.get(c.getLong(3));
                    if (folder != null) {
                        folder.children.add(app);
                    } else if (c.getInt(4) < 0) {
                        // Hidden: known, so not new, and shown nowhere.
                    } else if (!layout.containsKey(c.getInt(4))) {
                        layout.put(c.getInt(4), app);
                    } else {
                        // The slot is already taken, by a folder or an earlier row, so the app
                        // goes back into installed and is treated as new; e.g. with a folder and
                        // an app both at position 25, the app ends up in installed.
                        installed.put(app.intent.getComponent(), app);
                    }
                }
                c.close();
                c = db.query("shortcuts", new String[]{"id", "intent", "title", "folder", "position"}, null, null, null, null, "folder, position");
                while (c.moveToNext()) {
                    Intent intent;
                    try {
                        intent = Intent.parseUri(c.getString(1), 0);
                    } catch (URISyntaxException e) {
                        // A row whose intent cannot be parsed is skipped.
                        continue;
                    }
                    LauncherItem item = LauncherItem.create(intent.getStringExtra("type"));
                    // A removed recommended app keeps its row with recommendstate 4 and is shown nowhere.
                    if (item == null || intent.getIntExtra("recommendstate", 0) == 4) {
                        continue;
                    }
                    item.itemId = c.getLong(0);
                    item.intent = intent;
                    item.title = c.getString(2);
                    // A recommended app is set up with its package name, as RecommendReceiver does.
                    String setupName = intent.hasExtra("recommendPackageName") ? intent.getStringExtra("recommendPackageName") : item.title.toString();
                    item.setup(context, setupName, AppDatabase.this, intent.getStringExtra("type"), true);
                    item.position = c.getInt(4);
                    // Every loaded shortcut is remembered, including those in folders or not
                    // placed, so findItem finds them all.
                    remember(item);
                    FolderItem folder = folders.get(c.getLong(3));
                    if (folder != null) {
                        folder.children.add(item);
                    } else if (c.getInt(4) >= 0 && !layout.containsKey(c.getInt(4))) {
                        layout.put(c.getInt(4), item);
                    }
                }
                c.close();
                for (FolderItem folder : folders.values()) {
                    // Children end in the order SpringBoardPage.ItemSorter gives, so the query's
                    // order is not the final one.
                    new SpringBoardPage.ItemSorter().sort(folder.children);
                }
                return layout;
            }
        });
    }

    /**
     * Stores where every item now is: the dock's items and each page's items, in order. A new
     * folder gets its id here.
     */
    public void saveLayout(List<AppItem> dock, List<List<AppItem>> pages) {
        // Positions follow the one space: with cellsPerPage 20, dock item 2 is at 2, and item 3 of
        // the first page (p 0) is at (0 + 1) * 20 + 3 = 23.
        final TreeMap<Integer, AppItem> layout = new TreeMap<Integer, AppItem>();
        for (int i = 0; i < dock.size(); i++) {
            layout.put(i, dock.get(i));
        }
        for (int p = 0; p < pages.size(); p++) {
            List<AppItem> page = pages.get(p);
            for (int i = 0; i < page.size(); i++) {
                layout.put((p + 1) * CellBounds.cellsPerPage + i, page.get(i));
            }
        }
        // The map is built on the caller's thread and written later, so folder ids and positions
        // change on the writer thread after this method returns.
        enqueue(new Runnable() {
            public void run() {
                // One transaction, so the whole layout is stored or, if a write throws, none of
                // it.
                db.beginTransaction();
                try {
                    for (Map.Entry<Integer, AppItem> e : layout.entrySet()) {
                        AppItem item = e.getValue();
                        if (item instanceof FolderItem) {
                            FolderItem folder = (FolderItem) item;
                            folder.position = e.getKey();
                            ContentValues values = new ContentValues();
                            values.put("title", folder.name);
                            values.put("position", e.getKey());
                            // A folder with a negative id has no row yet; the insert gives it its
                            // id, which its children's rows then take.
                            if (folder.id < 0) {
                                folder.id = db.insert("folders", null, values);
                                folder.isNew = false;
                            } else {
                                db.update("folders", values, "id = ?", new String[]{String.valueOf(folder.id)});
                            }
                            // A child's position is its index in the folder, from 0.
                            for (int i = 0; i < folder.children.size(); i++) {
                                saveItem(folder.children.get(i), folder.id, i);
                            }
                        } else if (item != null) {
                            saveItem(item, -1L, e.getKey());
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /** Stores an item's position, and its folder's id (-1 for none) unless folder is null. */
    private void saveItem(AppItem item, Long folder, int position) {
        // The item's in-memory position changes too, before the row is written.
        item.position = position;
        ContentValues values = new ContentValues();
        if (folder != null) {
            values.put("folder", folder);
        }
        values.put("position", position);
        if (item instanceof LauncherItem) {
            // A shortcut is only updated; its row comes from createShortcut, and no row is made
            // here.
            db.update("shortcuts", values, "id = ?", new String[]{String.valueOf(((LauncherItem) item).itemId)});
            return;
        }
        String[] key = {item.getPackageName(), item.getClassName()};
        // Apps are upserted: when no row matches, one is inserted with the key and these values;
        // if folder was not given, its column takes the default -1.
        if (db.update("applications", values, "package = ? and activity = ?", key) == 0) {
            values.put("package", key[0]);
            values.put("activity", key[1]);
            db.insert("applications", null, values);
        }
    }
}
