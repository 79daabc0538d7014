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
    final Handler mainHandler = new Handler(Looper.getMainLooper());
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

    public final class LoadJob implements Runnable {
        final AppItem item;

        public LoadJob(AppItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            IconCreator iconCreator = creator;
            if (iconCreator == null) {
                return;
            }
            iconCreator.loadIcon(this.item);
            final Callback listener = callback;
            if (listener != null && this.item.iconBitmap != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onLoaded(item);
                    }
                });
            }
        }
    }
}
