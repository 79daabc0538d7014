/*
 * Saves icon bitmaps as PNG files on one daemon writer thread that the constructor starts.
 * Producers append a Task to pending and call notify while holding the queue's monitor; the writer
 * waits on that monitor, takes tasks first in, first out, and writes each one outside the lock.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes finished icons to the icon file cache. Producers add a Task to pending and notify the
 * queue under its own monitor; a daemon thread writes each one as a PNG file in the directory.
 */
public final class IconWriteQueue implements Runnable {
    public final List<Task> pending = new ArrayList<Task>();
    final String dir;

    public static final class Task {
        public Bitmap bitmap;
        public String name;
    }

    public IconWriteQueue(String dir) {
        this.dir = dir;
        // Starting the writer here makes a queue ready as soon as it exists; as a daemon it does
        // not keep the process alive.
        Thread writer = new Thread(this, "icon-writer");
        writer.setDaemon(true);
        writer.start();
    }

    @Override
    public void run() {
        while (true) {
            Task task;
            synchronized (this) {
                while (this.pending.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = this.pending.remove(0);
            }
            // Tasks with no name, no bitmap or a recycled bitmap are dropped without a file.
            if (task.name == null || task.bitmap == null || task.bitmap.isRecycled()) {
                continue;
            }
            File file = new File(this.dir, task.name);
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    task.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // A failed write deletes the file so no partial PNG is left behind.
                file.delete();
            }
        }
    }
}
