/*
 * Draws like a plain icon. Placing it on Home adds nothing and runs cleanMemory at once.
 * cleanMemory reads the available memory, asks the system to stop the background processes of
 * every package below visible importance except this one, reads memory again and toasts the
 * difference in megabytes.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.CellBounds;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.IconDrawableProvider;
import com.lorbedex.launcher.plus.launcher.LauncherItem;
import com.lorbedex.launcher.plus.launcher.R;

/**
 * The clean-memory home item: a tap stops the apps that run in the background and tells how much
 * memory that freed.
 */
public final class CleanMemoryItem extends LauncherItem {

    @Override
    public final void drawIcon(CellBounds bounds, IconDrawableProvider iconProvider, Canvas canvas, int x, int y, Paint paint, Paint titlePaint, int state, boolean drawTitle) {
        drawBareIcon(bounds, iconProvider, canvas, x, y, paint, titlePaint, state, drawTitle);
    }

    @Override
    public final void placeOnHome(Home home, int index, boolean fromDock) {
        cleanMemory(home);
    }

    /** Stops the background apps and shows how much memory that freed; the notification's clean button runs it too. */
    public static void cleanMemory(Context home) {
        ActivityManager manager = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(before);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Larger importance values mean less important, so foreground and visible
                // processes are skipped and only the others are stopped.
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
                    continue;
                }
                for (String packageName : process.pkgList) {
                    // Skips the package this code itself runs in.
                    if (!packageName.equals(home.getPackageName())) {
                        manager.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(after);
        // A drop in available memory counts as 0. Otherwise bytes become whole MB, so 157286400
        // more bytes show as 150.
        long freed = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
        Toast.makeText(home, home.getString(R.string.clean_memory_done, freed), Toast.LENGTH_SHORT).show();
    }
}
