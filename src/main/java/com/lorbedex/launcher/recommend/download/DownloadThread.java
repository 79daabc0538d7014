/*
 * Runs one package download on its own thread. It claims the package in the manager's task list,
 * reads the saved row for that package, and starts an HttpDownloadTask. It then polls the task,
 * copying progress into the downloads table and posting messages and broadcasts on each pass. When
 * the task ends, a finished file is checked against an MD5 and handed to AppInstaller, while a
 * stopped or failed task leaves the row at status 2. cancel() may be called from another thread at
 * any time, and every exit path ends with removeTask and removeDownloading on the manager.
 */
package com.lorbedex.launcher.recommend.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lorbedex.launcher.recommend.AppInstaller;
import com.lorbedex.launcher.recommend.download.db.DownloadContract;
import com.lorbedex.launcher.recommend.download.db.DownloadContract.DownloadsTable;
import com.lorbedex.launcher.recommend.download.db.DownloadDatabase;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public final class DownloadThread extends Thread {
	private final DownloadManager manager;
	private final Context context;
	public final String packageName;
	private final int sourceType;
	private final Bundle messageBundle;
	/**
	 * Written by cancel() on another thread and read by run(); volatile so the poll loop sees the
	 * change without locking.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Null until run() creates it, so cancel() only reaches the task once it exists; an earlier
	 * cancel is caught by the flag check before creation.
	 */
	private HttpDownloadTask task;
	private final DownloadDatabase database;
	/**
	 * Reused for every progress broadcast; its action and extras are overwritten each time.
	 */
	Intent progressIntent = new Intent();
	private String sourceUrl = null;
	private String expectedMd5 = null;
	private long totalSize = -1;

	public DownloadThread(Context context, DownloadManager manager,
			String packageName, int sourceType, String sourceUrl,
			String expectedMd5, long totalSize) {
		this.context = context;
		this.database = DownloadDatabase.getInstance(context);
		this.manager = manager;
		this.packageName = packageName;
		this.sourceType = sourceType;
		this.messageBundle = new Bundle();
		this.messageBundle.putString("key_package_name", packageName);
		this.sourceUrl = sourceUrl;
		this.expectedMd5 = expectedMd5;
		this.totalSize = totalSize;
	}

	@Override
	public final void run() {
		super.run();
		// Only one thread may download a given package at a time.
		boolean registered = false;
		DownloadManager manager = this.manager;
		String packageName = this.packageName;
		// If a list already exists for the package, this thread claims it only when the list is
		// empty; otherwise registered stays false and run() returns without touching the table or
		// the manager.
		if (manager.tasks.containsKey(packageName)) {
			ArrayList<DownloadThread> threads = manager.tasks.get(packageName);
			if (threads.size() == 0) {
				threads.add(this);
				registered = true;
			}
		} else {
			ArrayList<DownloadThread> threads = new ArrayList<DownloadThread>();
			threads.add(this);
			manager.tasks.put(packageName, threads);
			registered = true;
		}

		if (registered) {
			// Drops the manager's futures entry for this package now that the thread is running.
			if (this.manager.futures.containsKey(this.packageName)) {
				this.manager.futures.remove(this.packageName);
			}

			// The thread id picks out this thread's entry when removeTask is called on each exit
			// path.
			long id = this.getId();
			ContentResolver contentResolver = this.context
					.getContentResolver();
			Uri downloadsTableUri = DownloadContract.DownloadsTable.CONTENT_URI;
			String[] downloadsTableProjection = DownloadContract.DownloadsTable.PROJECTION;
			String whereClause = "dl_package_name=?";
			String[] whereArgs = new String[] { this.packageName };
			Cursor downloadCursor = contentResolver.query(
					downloadsTableUri, downloadsTableProjection, whereClause,
					whereArgs, null);
			if (downloadCursor != null) {
				String title = null;
				String fileName = null;
				long totalSize = 0;
				String downloadUrl = null;
				long offset = 0;
				int smart = 0;
				String storedMd5 = null;

				// Column indices follow DownloadsTable.PROJECTION in the same order
				// AppDownloadInfo.fromCursor reads them: 2 title, 7 file name, 8 total size, 9
				// URL, 10 MD5, 12 offset, 14 smart. With no matching row, the defaults above stay.
				if (downloadCursor.moveToNext()) {
					title = downloadCursor.getString(2);
					downloadCursor.getInt(3);
					fileName = downloadCursor.getString(7);
					totalSize = downloadCursor.getLong(8);
					downloadUrl = downloadCursor.getString(9);
					storedMd5 = downloadCursor.getString(10);
					offset = downloadCursor.getLong(12);
					smart = downloadCursor.getInt(14);
					messageBundle.putString("key_game_name", title);
				}

				downloadCursor.close();
				// A cancel that arrived before the task exists is handled here: the row is set to
				// status 2, message 158 is posted, and the thread returns without starting a
				// download.
				if (cancelled) {
					this.manager.removeTask(packageName, id);
					ContentValues contentValues = new ContentValues();
					contentValues.put("dl_status", Integer.valueOf(2));
					this.context.getContentResolver().update(DownloadsTable.CONTENT_URI,
							contentValues, "dl_package_name=?", new String[] { packageName });
					this.database.notifyChanged(this.context, packageName);
					this.messageBundle.putInt("key_message_type", 158);
					this.manager.postMessage(messageBundle);
					this.manager.removeDownloading(packageName);
					return;
				}

				try {
					this.task = new HttpDownloadTask(this.context, packageName,
							downloadUrl, fileName, totalSize, offset);
				} catch (IOException e) {
					(
							new StringBuilder("[ERROR] can not create download task: "))
							.append(e.getMessage());
					// The file cannot be opened: the download fails as a storage failure and is paused.
					ContentValues failedValues = new ContentValues();
					failedValues.put("dl_status", Integer.valueOf(2));
					this.context.getContentResolver().update(DownloadsTable.CONTENT_URI, failedValues, whereClause, whereArgs);
					this.messageBundle.putInt("key_message_type", 158);
					this.messageBundle.putInt("key_exception", 0);
					this.manager.postMessage(messageBundle);
					this.manager.pause(packageName);
					this.manager.removeTask(packageName, id);
					this.manager.removeDownloading(packageName);
					return;
				}
				if (task != null) {

					this.task.start();
					// Each pass reads the task's byte count, writes it to the row, posts progress,
					// then sleeps POLL_INTERVAL; the loop ends on cancel or when the task reports
					// completed or stopped.
					while (!this.cancelled) {
						int percentage = -1;
						// Percentage stays -1 while the size is unknown. With totalSize 2000 and
						// 500 bytes downloaded, 100 * 500 / 2000 gives 25; multiplying first keeps
						// whole percents that dividing first would round down to 0.
						if (totalSize > 0) {
							percentage = (int) ((100 * task.downloadedBytes) / totalSize);
						} else {
							Cursor cursor = this.context.getContentResolver()
									.query(DownloadContract.DownloadsTable.CONTENT_URI,
											DownloadContract.DownloadsTable.PROJECTION,
											"dl_package_name=?", new String[] { packageName }, null);
							if (cursor != null) {
								if (cursor.moveToNext()) {
									totalSize = cursor.getLong(8);
									if (totalSize > 0) {
										percentage = (int) ((100 * task.downloadedBytes) / totalSize);
									}
								}
								cursor.close();
							}
						}

						// The offset is saved every pass so a later run can resume from it;
						// dl_percentage is left unchanged while the percentage is unknown.
						ContentValues contentValues = new ContentValues();
						contentValues.put("dl_offset", Long.valueOf(this.task.downloadedBytes));
						contentValues.put("dl_status", Integer.valueOf(1));
						if (percentage >= 0) {
							contentValues.put("dl_percentage", Integer
									.valueOf(percentage));
						}

						this.context.getContentResolver().update(
								DownloadsTable.CONTENT_URI, contentValues, "dl_package_name=?",
								new String[] { packageName });
						this.database
								.notifyChanged(this.context, packageName);

						// The check comes after the row update so the last byte count is saved
						// before leaving; no progress message is sent on that final pass.
						if (task.completed || task.stopped) {
							break;
						}

						if (!this.cancelled) {
							this.messageBundle.putInt("key_message_type", 156);
							this.messageBundle.putInt("key_percentage",
									percentage);
							this.manager.postMessage(this.messageBundle);
							// The progress broadcast goes out only once a percentage is known.
							if (percentage >= 0 && this.progressIntent != null) {
								this.progressIntent
										.setAction("com.lorbedex.launcher.iosapp.recommend_download_progress");
								this.progressIntent.putExtra("packagename",
										packageName);
								this.progressIntent.putExtra("percentage",
										percentage);
								context.sendBroadcast(this.progressIntent);
							}
						}

						try {
							Thread.sleep(DownloadUtils.POLL_INTERVAL);
						} catch (Exception ignored) {
							;
						}
					}

					// cancel() sets task.stopped, so a cancelled loop usually lands in the stopped
					// branch; the last else covers a loop ended by the flag alone.
					if (this.task.completed) {
						this.manager.removeDownloading(packageName);
						File downloadDir = DownloadUtils
								.getDownloadDir(this.context);
						String absolutePath = downloadDir.getAbsolutePath();
						File apkFile = new File(downloadDir, fileName);
						// A non-empty MD5 given to the constructor wins over the one stored in the
						// row; if both are empty, matchesMd5 skips the check.
						String md5 = (this.expectedMd5 != null && this.expectedMd5.length() > 0)
								? this.expectedMd5 : storedMd5;
						// On a mismatch or an unreadable file, the file is deleted and the offset
						// reset to 0, so the next attempt starts over instead of resuming from bad
						// bytes.
						if (!matchesMd5(apkFile, md5)) {
							if (apkFile.exists()) {
								apkFile.delete();
							}
							ContentValues failedValues = new ContentValues();
							failedValues.put("dl_offset", Long.valueOf(0));
							failedValues.put("dl_status", Integer.valueOf(2));
							this.context.getContentResolver().update(
									DownloadsTable.CONTENT_URI, failedValues,
									"dl_package_name=?",
									new String[] { packageName });
							this.database.notifyChanged(this.context, packageName);
							this.messageBundle.putInt("key_message_type", 158);
							this.messageBundle.putInt("key_exception",
									this.task.resultCode);
							this.manager.postMessage(messageBundle);
							this.manager.removeTask(packageName, id);
							this.manager.removeDownloading(packageName);
							return;
						}
						ContentValues values = new ContentValues();
						values.put("dl_offset", Long.valueOf(this.task.downloadedBytes));
						values.put("dl_percentage", Integer.valueOf(100));
						if (this.progressIntent != null) {
							this.progressIntent
									.setAction("com.lorbedex.launcher.iosapp.recommend_download_progress");
							this.progressIntent.putExtra("packagename",
									packageName);
							this.progressIntent.putExtra("percentage", 100);
							context.sendBroadcast(this.progressIntent);
						}
						// The file name is copied to dl_apk_file_name only for rows whose smart
						// column is 1.
						if (smart == 1) {
							values.put("dl_apk_file_name", fileName);
						}
						values.put("dl_status", Integer.valueOf(3));
						this.context.getContentResolver().update(
								DownloadsTable.CONTENT_URI, values, "dl_package_name=?",
								new String[] { packageName });
						this.database
								.notifyChanged(this.context, packageName);
						this.messageBundle.putInt("key_message_type", 157);
						this.messageBundle.putString("key_file_name", fileName);
						this.manager.postMessage(messageBundle);
						// Install runs after the row update and the 157 message, using the
						// download directory's absolute path joined with the file name.
						AppInstaller.install(this.context, packageName,
								absolutePath + File.separator + fileName);
						this.manager.removeTask(packageName, id);
						this.manager.removeDownloading(packageName);
						return;
					} else if (this.task.stopped) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("dl_status", Integer.valueOf(2));
						this.context.getContentResolver().update(
								DownloadsTable.CONTENT_URI,
								contentValues,
								"dl_package_name=?",
								new String[] { packageName });
						this.database.notifyChanged(this.context, packageName);
						this.messageBundle.putInt("key_message_type", 158);
						this.messageBundle.putInt("key_exception",
								this.task.resultCode);
						this.manager.postMessage(messageBundle);
					} else {
						ContentValues contentValues = new ContentValues();
						contentValues.put("dl_status", Integer.valueOf(2));
						this.context.getContentResolver().update(
								DownloadsTable.CONTENT_URI, contentValues,
								"dl_package_name=?",
								new String[] { packageName });
						this.database.notifyChanged(this.context, packageName);
						this.messageBundle.putInt("key_message_type", 158);
						this.messageBundle.putInt("key_exception",
								this.task.resultCode);
						this.manager.postMessage(messageBundle);
					}

				}
			}

			// Reached by the stopped and failed branches and when the cursor or task is null; the
			// early-return paths above do this cleanup themselves.
			this.manager.removeTask(packageName, id);
			this.manager.removeDownloading(packageName);
		}

	}

	/**
	 * Returns true when no expected hash is given, so verification is skipped rather than failed;
	 * any exception while reading, such as a missing file, returns false.
	 */
	private static boolean matchesMd5(File file, String expected) {
		if (expected == null || expected.trim().length() == 0) {
			return true;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				// Streams the file in 8 KB chunks so a large APK is never held in memory whole.
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					digest.update(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff keeps negative bytes to two digits: byte -1 becomes 255 and
				// prints "ff", not "ffffffff".
				hex.append(String.format("%02x", b & 0xff));
			}
			// Compared case-insensitively against the trimmed expected value, so upper-case or
			// padded hashes still match.
			return hex.toString().equalsIgnoreCase(expected.trim());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Stopping is cooperative: it takes effect at run()'s next flag check or when the task itself
	 * notices stopped.
	 */
	public final void cancel() {
		this.cancelled = true;
		if (this.task != null) {
			this.task.stopped = true;
		}

	}
}
