/*
 * Test helpers that act as the device for Home. They register launchable activities in
 * Robolectric's shadow package manager, start Home with the HOME intent, run the main looper until
 * loading and icon decoding are done, and draw views to bitmaps. Tests call install or
 * installPhoneApps before start, because Home reads the installed apps while it loads. Both start
 * and restarted end in settle, so callers always get pages whose icons all have bitmaps. The
 * drawing helpers paint a dark fill first, so icons and labels show up in the saved PNG.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.lorbedex.launcher.launcher.intro.IntroActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part, as a phone does it: apps installed in the package manager, Home started from
 * its HOME intent, the main looper run, the screen drawn to a PNG.
 */
final class HomeHost {
    /** A phone's apps: package, activity, label, framework icon. */
    static final Object[][] PHONE_APPS = {
            {"com.android.dialer", "com.android.dialer.Dialer", "Phone", android.R.drawable.sym_action_call},
            {"com.android.mms", "com.android.mms.Conversations", "Messages", android.R.drawable.sym_action_chat},
            {"com.android.camera", "com.android.camera.Camera", "Camera", android.R.drawable.ic_menu_camera},
            {"com.android.calendar", "com.android.calendar.AllInOne", "Calendar", android.R.drawable.ic_menu_today},
            {"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", android.R.drawable.ic_lock_idle_alarm},
            {"com.example.notes", "com.example.notes.Main", "Notebook", android.R.drawable.ic_menu_edit},
            {"com.example.maps", "com.example.maps.Main", "Places", android.R.drawable.ic_menu_mapmode},
            {"com.example.music", "com.example.music.Main", "Tunes", android.R.drawable.ic_media_play},
    };

    /**
     * Registers one activity that answers MAIN with the LAUNCHER category, so Home's query for
     * launchable apps finds it. If the activity entry already exists it is reused, and its label
     * and icon are overwritten.
     */
    static void install(String packageName, String className, String label, int icon) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        // The label goes on both the activity and its application, so either lookup returns it.
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        activity.icon = icon;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Undoes install. The launcher filter is cleared first, then the whole package is removed, so
     * every activity in that package goes, not only className.
     */
    static void uninstall(String packageName, String className) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.clearIntentFilterForActivity(new ComponentName(packageName, className));
        pm.removePackage(packageName);
    }

    /**
     * Installs the eight PHONE_APPS rows in table order. Columns are read by position, so each row
     * must be package, class, label, icon, with the icon as an int resource.
     */
    static void installPhoneApps() {
        for (Object[] app : PHONE_APPS) {
            install((String) app[0], (String) app[1], (String) app[2], (Integer) app[3]);
        }
    }

    /** Starts Home for a user who has seen the feature tour and the welcome guide. */
    static ActivityController<Home> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intro is marked as shown and the guide is hidden before Home is built, so Home opens
        // straight on its pages.
        PreferenceHelper.savePrefBoolean(context, IntroActivity.KEY_INTRO_SHOWN, true);
        PreferenceHelper.hideKukoolGuide(context);
        return startFirstTime();
    }

    /** Starts Home as the system starts a launcher and waits until its pages are shown. */
    static ActivityController<Home> startFirstTime() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup runs create, start, postCreate, resume and visible, so the controller holds a
        // resumed Home that has been laid out.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    /**
     * Runs the main looper until loading is done, every icon shown has its bitmap and the icon
     * loader has been idle for a while (a load handed to a new thread is not counted at once).
     */
    static void settle(Home home) throws Exception {
        // The first idle runs the posted work that starts loading. loadTask.get then blocks until
        // the background load ends, so loadTask must be set by this point.
        shadowOf(Looper.getMainLooper()).idle();
        home.loadTask.get();
        int quiet = 0;
        // Polls up to 500 rounds of about 10 ms each, roughly five seconds. It stops once five
        // rounds in a row find every icon loaded and the executor idle, and any busy round resets
        // quiet to zero. For example, done, done, busy, then five done rounds ends after round 8.
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ThreadPoolExecutor loads = (ThreadPoolExecutor) IconLoader.getInstance().executor;
            // The total task count equals the completed count only when no load is queued or
            // running. Together with getActiveCount of 0, this means the loader has nothing
            // pending.
            boolean done = allLoaded(home) && loads.getActiveCount() == 0 && loads.getTaskCount() == loads.getCompletedTaskCount();
            quiet = done ? quiet + 1 : 0;
            Thread.sleep(10);
        }
        // A last idle delivers results that the final loads posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Home that a finished Home restarts with (Home.reload), built from the intent it started. */
    static Home restarted(Home old) throws Exception {
        // Each call pops one recorded intent, and intents for other activities are skipped until
        // one names Home. Home must already have started its successor, or the loop reaches a null
        // intent.
        Intent restart = shadowOf(old).getNextStartedActivity();
        while (!Home.class.getName().equals(restart.getComponent().getClassName())) {
            restart = shadowOf(old).getNextStartedActivity();
        }
        Home home = Robolectric.buildActivity(Home.class, restart).setup().get();
        settle(home);
        return home;
    }

    /**
     * Each page's icon list is copied before the walk, so a change to the list during the walk
     * cannot break the iteration. Empty cells (null) count as loaded.
     */
    private static boolean allLoaded(Home home) {
        for (SpringBoardPage page : home.allPages()) {
            for (AppItem item : new ArrayList<AppItem>(page.icons)) {
                if (item != null && item.iconBitmap == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Empty cells are kept as null entries, so list indices match the page's cell indices.
     */
    static List<String> titles(SpringBoardPage page) {
        List<String> titles = new ArrayList<String>();
        for (AppItem item : page.icons) {
            titles.add(item == null ? null : item.getTitle());
        }
        return titles;
    }

    /** Draws the window over a dark wallpaper into a PNG and returns the picture. */
    static Bitmap screenshot(Home home, String path) throws Exception {
        return draw(home.getWindow().getDecorView(), path);
    }

    /** Draws root over a dark wallpaper, into a PNG at path unless it is null, and returns the picture. */
    static Bitmap draw(View root, String path) throws Exception {
        // The bitmap takes the view's laid-out size. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The fill is painted first so that transparent parts of the view show it.
        canvas.drawColor(Color.rgb(0x1f, 0x3a, 0x5f));
        root.draw(canvas);
        if (path != null) {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        return bitmap;
    }
}
