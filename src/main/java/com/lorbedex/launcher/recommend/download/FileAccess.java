/*
 * Wraps a RandomAccessFile, opened for reading and writing at a chosen offset, so a download can
 * write consecutive chunks and get -1 back when a write fails.
 */
package com.lorbedex.launcher.recommend.download;

import com.lorbedex.launcher.recommend.download.util.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public final class FileAccess implements Serializable {

	private static final long serialVersionUID = 3109313622520121108L;

	private final String url;
	private final RandomAccessFile file;
	private final long position;

	public FileAccess(String url, long offset, File file, long seek)
			throws IOException {
		this.url = url;
		this.position = offset;
		this.file = new RandomAccessFile(file, "rw");
		
		this.file.seek(seek);
	}

	/**
	 * Synchronized with close, so a write and a close never overlap. A failure whose message
	 * reports no space left on the device sets DownloadUtils.diskFull before -1 is returned.
	 */
	public synchronized int write(byte[] buffer, int offset, int count) {
		try {
			file.write(buffer, offset, count);
		} catch (IOException e) {
			new StringBuilder("can not write file: ").append(e.getMessage());
			
			if (e.toString().contains("No space left on device")) {
				DownloadUtils.diskFull = true;
			}
			return -1;
		}
		return count;
	}

	public synchronized void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
		}
	}

}
