package com.lorbedex.launcher.common.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts what the user does with recommended apps. Each record is kept here as
 * "package|type", in the order it came.
 */
public final class StatsCollector {
    public static final int TYPE_CLICK = 1;
    public static final int CLICK_SOURCE = 2;
    public static final int FROM_SEARCH = 3;
    public static final int TYPE_INSTALL = 3;
    public static final int TYPE_REMOVE = 4;

    private static StatsCollector instance = null;
    public final List<String> records = new ArrayList<String>();

    public static synchronized StatsCollector getInstance() {
        if (instance == null) {
            instance = new StatsCollector();
        }
        return instance;
    }

    public synchronized void record(String packageName, int type) {
        records.add(packageName + "|" + type);
    }

    public void recordClick(String packageName, int source) {
        record(packageName, source);
    }
}
