/*
 * Keeps one eagerly built instance for the whole process. Its data field may hold an object of any
 * type, and every caller reads and writes that same field.
 */
package com.lorbedex.launcher.plus.launcher.cache;

/**
 * What the process keeps for Home between its starts. A restart (RestartHomeRunnable) drops it,
 * so that the next Home builds everything again.
 */
public final class LauncherCache {
    private static final LauncherCache instance = new LauncherCache();

    public Object data;

    public static LauncherCache getInstance() {
        return instance;
    }
}
