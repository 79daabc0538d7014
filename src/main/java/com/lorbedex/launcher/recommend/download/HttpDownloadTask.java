/*
 * Downloads one URL into a file in the download directory, resuming from a byte offset with an
 * HTTP Range request. The constructor opens the file at that offset through FileAccess. run()
 * connects, rewrites from zero when the server ignores the range, learns an unknown size from
 * Content-Length, and streams 8 KiB chunks until the stream ends or stopped is set. completed and
 * resultCode tell how it ended: resultCode 0 means a file write failed, and 1 means a network or
 * HTTP error, which also pauses the package through DownloadManager.
 */
package com.lorbedex.launcher.recommend.download;

import android.content.ContentValues;
import android.content.Context;

import com.lorbedex.launcher.recommend.download.db.DownloadContract.DownloadsTable;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class HttpDownloadTask extends Thread {

	private Context context;
	private final String url;
	private final File file;
	private long fileSize;
	
	private final String packageName;
	private final String fileName;
	private final long startOffset;
	private FileAccess fileAccess;
	
	/**
	 * Starts at the resume offset, so it counts bytes of the whole file rather than of this run
	 * and can be compared with fileSize.
	 */
	volatile long downloadedBytes;
	// set once the whole file has been written
	volatile boolean completed = false;
	/**
	 * Volatile so that a stop requested from another thread is seen at the next loop check. A
	 * failed write also sets it here.
	 */
	volatile boolean stopped = false;
	int resultCode = -1;

	public HttpDownloadTask(Context context,
			String packageName, String url, String fileName, long fileSize,
			long seek) throws IOException {

		this.context = context.getApplicationContext();
		this.packageName = packageName;
		this.url = url;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.startOffset = seek;
		this.downloadedBytes = seek;

		this.file = new File(DownloadUtils.getDownloadDir(context), this.fileName);
		this.fileAccess = new FileAccess(this.packageName, this.fileSize,
				this.file, this.startOffset);
	}

	@Override
	public final void run() {
		super.run();
		HttpURLConnection connection = null;
		BufferedInputStream inputStream = null;
		DownloadUtils.diskFull = false;

		// Example: a known size of 1000 with offset 1000 means the file is already complete, so no
		// request is made. A size of 0 or less always connects.
		if (fileSize > startOffset || fileSize <= 0) {
			try {

				URL connectURL = new URL(url);
				
				connection = (HttpURLConnection) connectURL.openConnection();
				// An offset of 400 gives bytes=400-, which asks for everything from byte 400 on.
				String rangePropertyValue = "bytes=" + startOffset + "-";
				connection.setRequestProperty("RANGE", rangePropertyValue);

				String userAgent = "Mozilla/5.0 (Linux; U; Android "
						+ android.os.Build.VERSION.RELEASE + "; "
						+ Locale.getDefault().getLanguage() + "; "
						+ android.os.Build.BRAND + "_"
						+ android.os.Build.DEVICE + "_"
						+ android.os.Build.MODEL + " "
						+ android.os.Build.DISPLAY
						+ " GameWorld_Phone_" + DownloadUtils.appVersion
						+ ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 |"
						+ DownloadUtils.channel + "|";

			
				connection.setRequestProperty("User-Agent",
						userAgent + " Range:" + rangePropertyValue);

				connection.connect();
				// Only a 206 answer goes on from startOffset; a 200 one is the whole file, written again from its start.
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + status);
				}
				long from = status == HttpURLConnection.HTTP_PARTIAL ? startOffset : 0;
				// Reopening at 0 and zeroing the count keeps downloadedBytes equal to the write
				// position.
				if (from < startOffset) {
					fileAccess.close();
					fileAccess = new FileAccess(packageName, fileSize, file, 0);
					downloadedBytes = 0;
				}

				if (fileSize <= 0) {
					// Content-Length counts only the bytes sent, so the offset is added back: a
					// 206 for bytes=400- with 600 bytes gives 1000. A missing length gives -1,
					// which turns off the short-stream check below. The new size is written to the
					// provider row.
					fileSize = connection.getContentLength() < 0 ? -1 : from + connection.getContentLength();
					ContentValues values = new ContentValues();
					values.put("dl_file_size", fileSize);
					context.getContentResolver().update(
							DownloadsTable.CONTENT_URI,
							values,
							"dl_package_name=?",
							new String[] { packageName });
				}
				inputStream = new BufferedInputStream(
						connection.getInputStream());
				byte buffer[] = new byte[8192];

				int read = 0;

				// The read comes before the stopped check, so one more chunk may be read after a
				// stop, but it is then not written. A read of 0 or -1 ends the loop.
				while ((read = inputStream.read(buffer, 0, 8192)) > 0
						&& !stopped) {

					int len = fileAccess.write(buffer, 0, read);
					if (len == -1) {
						stopped = true;
						resultCode = 0;
						break;
					}

					downloadedBytes += len;
				}

				// A stream that ends before the known size is a broken connection, not a finished file.
				if (!stopped && fileSize > 0 && downloadedBytes < fileSize) {
					throw new IOException("connection closed at " + downloadedBytes + " of " + fileSize);
				}
				if (!stopped) {
					completed = true;
				}
			} catch (Exception e) {
				// Any failure, including the HTTP status and short-stream exceptions thrown above,
				// ends with resultCode 1 and the package paused.
				resultCode = 1;
		
				new StringBuilder("DownloadTask Exception: [").append(
						fileName).append("] ").append(e.getMessage());
				DownloadManager manager = DownloadManager.getInstance(null);
				if (manager != null) {
					manager.pause(packageName);
				}
			} finally {
				if (connection != null)
					connection.disconnect();

				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
					}

				// The file is closed on every path, including failures.
				fileAccess.close();
			}
		} else {
			fileAccess.close();
			completed = true;
		}
		if (completed) {
			// ownerOnly false makes the finished file readable by everyone, not just its owner.
			file.setReadable(true, false);
		}
	}
}
