/*
 * Loads item icons on a cached thread pool through the IconCreator set on the shared instance,
 * then reports each load on the main thread. load answers at once for an item that already has a
 * bitmap; otherwise it wraps a LoadJob in a LoadTask and hands it to the executor. Each finished
 * job posts to its own listener and, if an icon now exists, to the shared callback.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Loads item icons off the main thread through the IconCreator that Home hands it. When an icon
 * is loaded, the callback hears of it on the main thread.
 */
public final class IconLoader {
    private static IconLoader instance;

    /** Loads may wait for other loads (a folder's children), so each runs on its own thread. */
    public final Executor executor = Executors.newCachedThreadPool();
    IconCreator creator;
    Callback callback;

    public interface Callback {
        void onLoaded(AppItem item);
    }

    public interface IconLoadListener {
        void onIconLoaded(AppItem item);
    }

    public static synchronized IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }

    /** A queued load, which is also the Future of its result. */
    public static final class LoadTask extends FutureTask<Object> {
        public LoadTask(LoadJob job) {
            super(job, null);
        }
    }

    /** Loads item's icon; the callback hears on the main thread (at once when it is there). */
    public void load(final AppItem item, final Callback done) {
        // The Callback is adapted to an IconLoadListener so both overloads share one path.
        load(item, new IconLoadListener() {
            public void onIconLoaded(AppItem loaded) {
                done.onLoaded(loaded);
            }
        });
    }

    public void load(AppItem item, IconLoadListener done) {
        // An item that already has a bitmap is reported synchronously on the calling thread, with
        // no job queued.
        if (item.iconBitmap != null) {
            done.onIconLoaded(item);
            return;
        }
        LoadJob job = new LoadJob(item);
        job.listener = done;
        this.executor.execute(new LoadTask(job));
    }

    public final class LoadJob implements Runnable {
        final AppItem item;
        IconLoadListener listener;

        public LoadJob(AppItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            // creator and callback are each read once into a local, so a change made during the
            // load does not split this job between two values; with no creator the job ends and no
            // listener is told.
            IconCreator iconCreator = creator;
            if (iconCreator == null) {
                return;
            }
            iconCreator.loadIcon(this.item);
            final IconLoadListener done = this.listener;
            // The per-load listener hears even when loadIcon left no bitmap; the shared callback
            // below hears only when one was made.
            if (done != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        done.onIconLoaded(item);
                    }
                });
            }
            final Callback listener = callback;
            if (listener != null && this.item.iconBitmap != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onLoaded(item);
                    }
                });
            }
        }
    }
}
