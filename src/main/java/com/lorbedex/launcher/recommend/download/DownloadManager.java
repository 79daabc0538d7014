/*
 * Runs app downloads as one process-wide instance that tracks each package through shared maps and
 * reports changes to observers and through broadcasts. A DownloadScheduler thread claims a package
 * slot in taskQueues and creates or updates the package's row in the downloads content provider.
 * It then submits a DownloadThread to the fixed pool and records its Future. pause, delete and
 * pauseAll undo this by flagging schedulers, cancelling threads and futures, and moving the
 * package between downloadingPackages and pausedPackages. Every state change is posted through
 * postMessage as a Bundle carrying key_package_name and key_message_type, and queryProgress
 * combines the in-memory maps with the stored row to answer status queries.
 */
package com.lorbedex.launcher.recommend.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorbedex.launcher.recommend.resource.ResourceHelper;
import com.lorbedex.launcher.recommend.download.model.AppDownloadInfo;
import com.lorbedex.launcher.recommend.download.db.DownloadContract.DownloadsTable;
import com.lorbedex.launcher.recommend.download.db.DownloadDatabase;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;
import com.lorbedex.launcher.recommend.download.util.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class DownloadManager extends Observable {

	public final Context context;
	/**
	 * Pool size is key_max_download plus one, read once at construction. With the default of 1 the
	 * pool runs two tasks at once, and further submissions wait in its queue.
	 */
	private final ExecutorService executor;
	private SharedPreferences prefs;
	/**
	 * Holds one Future per package, keyed by package name. A later submit for the same package
	 * replaces the entry.
	 */
	final ConcurrentHashMap<String, Future<?>> futures;
	/**
	 * Lists the schedulers that have claimed each package. A non-empty list stops any further
	 * scheduler for that package from running its body.
	 */
	final ConcurrentHashMap<String, ArrayList<DownloadScheduler>> taskQueues;
	/**
	 * Lists the DownloadThreads of each package. pause, delete and pauseAll cancel them, and
	 * removeTask prunes them.
	 */
	final ConcurrentHashMap<String, ArrayList<DownloadThread>> tasks;
	/**
	 * These two maps work as concurrent sets, with the package name as both key and value. A
	 * package is in downloadingPackages while its scheduler or download is active, and in
	 * pausedPackages after pause or a matching queryProgress.
	 */
	public final ConcurrentHashMap<String, String> downloadingPackages;
	public final ConcurrentHashMap<String, String> pausedPackages;
	private static DownloadManager instance = null;
	private DownloadManager(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		executor = Executors.newFixedThreadPool(prefs.getInt(
				"key_max_download", 1) + 1);
		futures = new ConcurrentHashMap<String, Future<?>>();
		taskQueues = new ConcurrentHashMap<String, ArrayList<DownloadScheduler>>();
		tasks = new ConcurrentHashMap<String, ArrayList<DownloadThread>>();
		downloadingPackages = new ConcurrentHashMap<String, String>();
		pausedPackages = new ConcurrentHashMap<String, String>();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The context passed on
	 * the first call is kept in the static instance, and later context arguments are ignored.
	 */
	public static final synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}
   /**
    * Initializes ResourceHelper with the application context on every call, then looks up the
    * string resource identifier for the given name.
    */
   public final int getStringId(String name) {
	   ResourceHelper.init(context.getApplicationContext());
	   return	ResourceHelper.getIdentifier(ResourceHelper.stringType,name);
	}
   /**
    * Stops one package and marks it paused. Pending schedulers are flagged so their run() takes
    * the cancel path. Then either its DownloadThreads are cancelled or, when it has none, its
    * Future is interrupted. Finally the package moves from downloadingPackages to pausedPackages,
    * and STATUS_PAUSED_RETURN is broadcast with pause=true even if nothing was running.
    */
   public final void pause(String packageName) {
		if (taskQueues != null && taskQueues.containsKey(packageName)) {
			ArrayList<DownloadScheduler> schedulers = taskQueues
					.get(packageName);
			Iterator<DownloadScheduler> iterator = schedulers.iterator();
			while (iterator.hasNext()) {
				DownloadScheduler scheduler = iterator.next();
				scheduler.cancelled = true;
			}
			// Removing the list frees the slot, so a new scheduler for this package can run after
			// the pause.
			taskQueues.remove(packageName);
		}
		
		if (tasks != null && tasks.containsKey(packageName)) {
			ArrayList<DownloadThread> localTasks = tasks.get(packageName);
			for (DownloadThread localTask : localTasks) {
				localTask.cancel();
			}
			
			tasks.remove(packageName);
		} else if (futures.containsKey(packageName)) {
			Future<?> future = futures.get(packageName);
			// A Future that has already finished is left in the map; only a still-running one is
			// cancelled and removed.
			if (!future.isDone()) {
				future.cancel(true);
				futures.remove(packageName);
			}
		}
	
		if (downloadingPackages.containsKey(packageName)) {
			downloadingPackages.remove(packageName);
		}
		if (!pausedPackages.containsKey(packageName)) {
			pausedPackages.put(packageName,packageName);
		}
		Intent mIntent = new Intent();
		mIntent.setAction("com.lorbedex.launcher.ioslauncher.STATUS_PAUSED_RETURN");
		mIntent.putExtra("packagename",
				packageName);
		mIntent.putExtra("pause", "true");
		context.sendBroadcast(mIntent);
	
	}
	  /**
	   * Cancels like pause, but then clears the package from both state maps and erases its stored
	   * data. If a provider row exists, it is deleted along with the DownloadDatabase record and
	   * the files named by the row's lcaFileName and fileName in the download directory, and
	   * message type 160 is posted. The STATUS_DELETE_RETURN broadcast is sent whether or not a
	   * row was found.
	   */
	  public final void delete(String packageName) {
			
			if (taskQueues != null && taskQueues.containsKey(packageName)) {
				ArrayList<DownloadScheduler> schedulers = taskQueues.get(packageName);
				Iterator<DownloadScheduler> iterator = schedulers.iterator();
				while (iterator.hasNext()) {
					DownloadScheduler scheduler = iterator.next();
					scheduler.cancelled = true;
				}
				taskQueues.remove(packageName);
			}
			if (tasks != null && tasks.containsKey(packageName)) {
				ArrayList<DownloadThread> localTasks = tasks.get(packageName);
				for (DownloadThread localTask : localTasks) {
					localTask.cancel();
				}
				
				tasks.remove(packageName);
			} else if (futures.containsKey(packageName)) {
				Future<?> future = futures.get(packageName);
				if (!future.isDone()) {
					future.cancel(true);
					futures.remove(packageName);
				}
			}
			if (downloadingPackages.containsKey(packageName)) {
				downloadingPackages.remove(packageName);
			}
			if (pausedPackages.containsKey(packageName)) {
				pausedPackages.remove(packageName);
			}
			ContentResolver cResolver = context.getContentResolver();
			Cursor c = cResolver.query(DownloadsTable.CONTENT_URI,
					DownloadsTable.PROJECTION,
					"dl_package_name=?",
					new String[] { packageName }, null);
	
			AppDownloadInfo item = null;
	
			if (c != null) {
				// Only the first matching row is read, and whether a row exists decides if any
				// cleanup below runs.
				if (c.moveToNext()) {
					item = AppDownloadInfo.fromCursor(c);
				}
				c.close();
			}
	
			if (item != null) {
				cResolver.delete(DownloadsTable.CONTENT_URI,
						"dl_package_name=?",
						new String[] { packageName });
				DownloadDatabase.getInstance(context).removeRecord(packageName);
				if(item.lcaFileName!=null){
					File downDir = DownloadUtils.getDownloadDir(context);
					File downFile = new File(downDir, item.lcaFileName);
					if (downFile.exists()) {
						downFile.delete();
					}
				}
				if(item.fileName!=null){
					File downDir = DownloadUtils.getDownloadDir(context);
					File downFile = new File(downDir, item.fileName);
					if (downFile.exists()) {
						downFile.delete();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("key_package_name", packageName);
				bundle.putInt("key_message_type", 160);
				postMessage(bundle);
			}
			Intent mIntent = new Intent();
			mIntent.setAction("STATUS_DELETE_RETURN");
			mIntent.putExtra("packagename",
					packageName);
			mIntent.putExtra("delete", "true");
			context.sendBroadcast(mIntent);
		}  
   
	  /**
	   * Cancels every package at once: it flags all queued schedulers, cancels all DownloadThreads
	   * and interrupts every Future. For each package that had a Future and has a stored row,
	   * dl_status is set to 2 and message type 158 is posted, the same pair a cancelled scheduler
	   * writes. Unlike pause, it adds nothing to pausedPackages and sends no broadcast.
	   */
	  public final void pauseAll() {
		
			if (taskQueues != null) {
				Iterator<Map.Entry<String, ArrayList<DownloadScheduler>>> iterator = taskQueues
						.entrySet().iterator();
				while (iterator.hasNext()) {
					ArrayList<DownloadScheduler> schedulers = iterator.next().getValue();
					Iterator<DownloadScheduler> iter = schedulers.iterator();
					while (iter.hasNext()) {
						DownloadScheduler scheduler = iter.next();
						scheduler.cancelled = true;
					}
				}
				taskQueues.clear();
			}
			if (tasks != null) {
				Iterator<Map.Entry<String, ArrayList<DownloadThread>>> iterator = tasks
						.entrySet().iterator();
				while (iterator.hasNext()) {
					ArrayList<DownloadThread> localTasks = iterator.next().getValue();
					for (DownloadThread localTask : localTasks) {
						localTask.cancel();
					}
				}
				tasks.clear();
			}
	
			// ConcurrentHashMap iterators are weakly consistent, so this loop walks the map
			// without locking it.
			Iterator<Map.Entry<String, Future<?>>> futruesIterator = futures
					.entrySet().iterator();
	
			while (futruesIterator.hasNext()) {
	
				Map.Entry<String, Future<?>> entry = futruesIterator.next();
				String packageName = entry.getKey();
				entry.getValue().cancel(true);
				ContentResolver cResolver = context.getContentResolver();
				Cursor c = cResolver.query(DownloadsTable.CONTENT_URI,
						DownloadsTable.PROJECTION,
						"dl_package_name=?",
						new String[] { packageName }, null);
				int count = 0;
	
				if (c != null) {
					count = c.getCount();
					c.close();
				}
	
				if (count > 0) {
					ContentValues values = new ContentValues();
					values.put("dl_status", 2);
					cResolver.update(DownloadsTable.CONTENT_URI, values,
							"dl_package_name=?",
							new String[] { packageName });
					DownloadDatabase.getInstance(context).notifyChanged(context,
							packageName);
	
					Bundle bundle = new Bundle();
					bundle.putString("key_package_name",
							packageName);
					bundle.putInt("key_message_type", 158);
					postMessage(bundle);
				}
	
			}
	
			futures.clear();
			downloadingPackages.clear();
	
		}
	  
	  /**
	   * Returns true while at least one package is in downloadingPackages. The scheduler fills
	   * that map, and pause, pauseAll and removeDownloading empty it.
	   */
	  public final boolean hasDownloading() {
			return downloadingPackages.size() > 0;
		}
	/**
	 * Prepares one package's download on its own thread. run() goes ahead only when no other
	 * scheduler holds the package slot, makes sure a provider row exists, fills in the URL and
	 * file names for a new row, and hands a DownloadThread to the pool. cancelled is checked after
	 * each database phase, so a pause arriving in between stops it before any download is
	 * submitted.
	 */
	public final class DownloadScheduler extends Thread {
		private final Context context;
		private final DownloadManager manager;
		private final DownloadDatabase dbManager;
		private final String packageName;
		public final String gameName;
		private final int versionCode;
		private int type;
		private final int isSmart;
		private final Bundle bundle;
	
		private String sourceUrl = null;
		private String iconUrl = null;
		/**
		 * Byte offset passed to the DownloadThread as the resume point.
		 */
		private long startOffset = -1L;
		/**
		 * Set by pause, delete and pauseAll from other threads. It is volatile so run() sees the
		 * change at its next check.
		 */
		volatile boolean cancelled = false;
		private  String iconAddr;
		private  String downloadUrl;
		private  String lcaFileName;
		private  String apkFileName;
		private  long fileSize;
		private  String md5;
	
		/**
		 * versionCode and isSmart are fixed at 0 and type at 2, so every row this scheduler
		 * inserts carries those values.
		 */
		public DownloadScheduler(Context context, DownloadManager manager,
				String packageName, String gameName, String sourceUrl,
				String iconUrl, long offset) {
			this.context = context;
			this.manager = manager;
			this.dbManager = DownloadDatabase.getInstance(context);
			this.packageName = packageName;
			this.gameName = gameName;
			this.versionCode = 0;
			this.isSmart = 0;
			this.bundle = new Bundle();
			this.bundle.putString("key_package_name",
					this.packageName);
			this.bundle.putString("key_game_name", this.gameName);
			this.sourceUrl = sourceUrl;
			this.iconUrl = iconUrl;
			this.startOffset = offset;
			this.type = 2;
		}
	
		@Override
		public final void run() {
			boolean task_valid;
	
			if (manager.taskQueues.containsKey(packageName)) {
				ArrayList<DownloadScheduler> schedulers = manager.taskQueues
						.get(packageName);
	
				// Example: if another scheduler for the same package is still listed, size is 1
				// and this one exits without doing anything; an empty list lets this scheduler
				// take the slot.
				task_valid = schedulers.size() == 0;
				if (task_valid) {
					schedulers.add(this);
				}
			} else {
				task_valid = true;
				ArrayList<DownloadScheduler> schedulers = new ArrayList<DownloadScheduler>();
				schedulers.add(this);
				manager.taskQueues.put(packageName, schedulers);
			}
			if (task_valid) {
				// The package is marked downloading before any database work, so hasDownloading
				// and queryProgress report it at once.
				downloadingPackages.put(packageName,packageName);
				ContentResolver cResolver = context.getContentResolver();
				long startTime = DownloadUtils.currentTime();
	
				Cursor c = cResolver.query(DownloadsTable.CONTENT_URI,
						DownloadsTable.PROJECTION,
						"dl_package_name=?",
						new String[] { packageName }, null);
	
				boolean insertDataNeeded = true;
				boolean updateURLNeeded = true;
	
				// An existing row means neither a new row nor a URL update is written. Columns 6
				// and 7 of that row are read into the file-name fields.
				if (c.getCount() > 0) {
					insertDataNeeded = false;
					updateURLNeeded = false;
					if (c.moveToNext()) {
						lcaFileName = c.getString(6);
						apkFileName = c.getString(7);
						c.getLong(8);
						c.getLong(12);
						c.getInt(13);
					}
				}
				c.close();
				// A new row starts with status 1, offset 0 and percentage 0 and is stamped with
				// the current start time. Message type 154 is posted after the insert.
				if (insertDataNeeded) {
					ContentValues values = new ContentValues();
					values.put("dl_package_name", packageName);
					values.put("dl_game_name",gameName);
					values.put("dl_version_code", versionCode);
					values.put("dl_type", type);
					values.put("dl_status", 1);
					values.put("dl_offset", 0L);
					values.put("dl_percentage", 0);
					values.put("dl_is_smart", isSmart);
					values.put("dl_start_time",
							startTime);
					cResolver.insert(DownloadsTable.CONTENT_URI, values);
					dbManager.notifyChanged(context, packageName);
					bundle.putInt("key_message_type", 154);
					manager.postMessage(bundle);
				} 
	
				// The scheduler was cancelled while the row was being set up. The slot is
				// released, the row is set to status 2, type 158 is posted and the package leaves
				// downloadingPackages, so nothing is submitted.
				if (cancelled) {
	
					taskQueues.remove(packageName);
					ContentValues values = new ContentValues();
					values.put("dl_status", 2);
					cResolver.update(DownloadsTable.CONTENT_URI,
							values,
							"dl_package_name=?",
							new String[] { packageName });
					dbManager.notifyChanged(context, packageName);
					bundle.putInt("key_message_type", 158);
					manager.postMessage(bundle);
					removeDownloading(packageName);
	
				} else {
	
					if (updateURLNeeded) {
						// The URL, icon address and file names are filled in only when a source
						// URL was given. For example, a base name of x gives x.lca and x.apk.
						if (sourceUrl != null) {
							iconAddr = iconUrl;
							downloadUrl = sourceUrl;
							fileSize = 0;
	
							String base_name = FileNameUtils
									.baseName(packageName);
	
							lcaFileName = base_name + ".lca";
							apkFileName = base_name + ".apk";
						}
	
						ContentValues values = new ContentValues();
						values.put("dl_icon_addr", iconAddr);
						values.put("dl_lca_file_name", lcaFileName);
						values.put("dl_apk_file_name",
								apkFileName);
						values.put("dl_file_size", fileSize);
						values.put("dl_status", 1);
						values.put("dl_url", downloadUrl);
						values.put("dl_md5", md5);
						values.put("dl_type", type);
	
						cResolver.update(DownloadsTable.CONTENT_URI,
								values,
								"dl_package_name=?",
								new String[] { packageName });
	
						dbManager.notifyChanged(context, packageName);
	
						bundle.putInt("key_message_type", 155);
						bundle.putInt("key_percentage", 0);
						manager.postMessage(bundle);
					}
	
					// The slot is released before submitting, so from here on pause reaches this
					// download only through tasks or futures.
					taskQueues.remove(packageName);
					// This second check catches a pause that arrived during the URL update.
					if (cancelled) {
	
						ContentValues values = new ContentValues();
						values.put("dl_status", 2);
						cResolver.update(DownloadsTable.CONTENT_URI,
								values,
								"dl_package_name=?",
								new String[] { packageName });
						dbManager.notifyChanged(context, packageName);
						bundle.putInt("key_message_type", 158);
						manager.postMessage(bundle);
						removeDownloading(packageName);
	
					} else {
						DownloadThread localTask = new DownloadThread(context, 
								manager,
								packageName, type,
	
								sourceUrl,
								md5, startOffset);
	
						// Submission is skipped when the pool has been shut down.
						if (!executor.isShutdown()) {
	
							try {
								Future<?> future = executor.submit(localTask);
								futures.put(packageName, future);
								// After submitting, the current status and percentage are
								// broadcast as STATUS_QUERY_RETURN. downloadingstatus is 0 while
								// the package is still in downloadingPackages.
								int[] result = manager.queryProgress(
										packageName,versionCode);
								Intent intent = new Intent();
								intent.setAction("com.lorbedex.launcher.ioslauncher.STATUS_QUERY_RETURN");
								intent.putExtra("packagename",
										packageName);
								intent.putExtra(
										"downloadingstatus",
										result[0]);
								intent.putExtra(
										"percentage",
										result[1]);
								new StringBuilder("AddresstTask STATUS_QUERY_RETURN = percentage ").append(result[1]);
								context.sendBroadcast(intent);
							} catch (RejectedExecutionException localException) {
								removeDownloading(packageName);
							}
						}
					}
				}
			}
		}
	
	}
	/**
	 * java.util.Observable notifies only when the changed flag is set, so setChanged must come
	 * first. Observers run on the calling thread, which may be a scheduler or download thread.
	 */
	public final void postMessage(Bundle bundle) {
		setChanged();
		notifyObservers(bundle);
	}
	/**
	 * Drops the DownloadThread whose thread id matches, using the iterator's remove so walking the
	 * list does not throw ConcurrentModificationException. An unknown package or id changes
	 * nothing.
	 */
	public final void removeTask(String packageName,long threadId){
		if (tasks.containsKey(packageName)) {
			ArrayList<DownloadThread> localTasks = tasks.get(packageName);
			Iterator<DownloadThread> iterator = localTasks.iterator();
			while (iterator.hasNext()) {
				DownloadThread thread = iterator.next();
				if (thread.getId()==threadId) {
					iterator.remove();
				}
			}
		}
	}
	public final void removeDownloading(String packageName) {
		if (downloadingPackages.containsKey(packageName)) {
			downloadingPackages.remove(packageName);
		}
	}
	  /**
	   * Returns {status, percentage}, each -1 when unknown, where status 0 means downloading and 1
	   * means paused. The stored percentage is used only when the row's version code equals
	   * versionCode, and such a row with no in-memory state also marks the package paused.
	   * Example: a package in neither map whose row holds version 0 and percentage 40, queried
	   * with 0, yields {1, 40} and is added to pausedPackages.
	   */
	  public final int[] queryProgress(String aPackage,
				int versionCode) {
			int[] result = new int[] { -1, -1 };
	
			if (aPackage != null) {
				int storedVersionCode = 0;
				int downloadedPercentage = -1;
	
				if (downloadingPackages.containsKey(aPackage)) {
					result[0] = 0;
				} else if (pausedPackages.containsKey(aPackage)) {
					result[0] = 1;
				}
	
				ContentResolver cResolver = context
						.getContentResolver();
				Cursor c = cResolver.query(DownloadsTable.CONTENT_URI,
						DownloadsTable.PROJECTION,
						"dl_package_name=?",
						new String[] { aPackage }, null);
	
				if (c.getCount() > 0) {
	
					if (c.moveToNext()) {
						// Columns 3 and 13 of the projection are read as the stored version code
						// and percentage.
						storedVersionCode = c.getInt(3);
						downloadedPercentage = c
								.getInt(13);
					}
	
	
					if (storedVersionCode == versionCode) {
						result[1] = downloadedPercentage;
	
						if (result[0] == -1) {
							result[0] = 1;
							pausedPackages.put(aPackage, aPackage);
						}
					}
				}
	
				if (c != null) {
					c.close();
				}
			}
	
			return result;
		}
}
