/*
 * Gets the recommended-app list and keeps the action log of the recommend screens. init stamps a
 * new session and loads the list on a worker thread. loadApps tries the server first, keeps the
 * raw reply as the cache, and falls back to that cache on any failure. The action list is shared
 * by every thread, and each access to it locks on the list itself. sendLogs clears the list and
 * the session together.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.Util;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Loads the recommended apps and keeps the action log of the recommend screens. The list is a JSON
 * array of apps (see App.fromJson) from the recommend server, whose address is the string
 * recommend_list_url or the preference of that name. The last list it sent is kept in the cache
 * folder as localCachedJson and stands in while the server can't be reached. An action is kept
 * with its value and position until the log is sent.
 */
public class ActionLogger {
    /**
     * Each entry is "action|value|pos". Callers must lock on this list, as logAction and sendLogs
     * do.
     */
    static final List<String> actions = new ArrayList<String>();
    /** The grid screen's session; empty once its log is sent. */
    static String sessionId = "";

    /** Loads the list in the background; the handler gets it as message 1, null if there is none. */
    void init(Context context, final Handler handler, Intent intent) {
        // The session id is the start time in milliseconds.
        sessionId = String.valueOf(System.currentTimeMillis());
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            public void run() {
                // The list is delivered as message 1 on the handler's own thread, so the handler
                // can touch views.
                handler.obtainMessage(1, loadApps(appContext)).sendToTarget();
            }
        }).start();
    }

    public static Vector<App> loadApps(Context context) {
        // A stored preference takes priority over the built-in string resource.
        String address = PreferenceHelper.loadStringWithDefault(context, "recommend_list_url",
                context.getString(R.string.recommend_list_url));
        File cache = new File(Util.getCacheFolder(context), "localCachedJson");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            String json = readText(connection.getInputStream());
            // The reply is parsed before anything is written, so a reply that is not JSON throws
            // here and the old cache stays.
            Vector<App> apps = parse(json);
            // Writing to a temporary file and then renaming it means a write cut off halfway never
            // replaces a good cache.
            File tmp = new File(Util.getCacheFolder(context), "localTmpCachedJson");
            FileOutputStream out = new FileOutputStream(tmp);
            out.write(json.getBytes("UTF-8"));
            out.close();
            tmp.renameTo(cache);
            return apps;
        } catch (Exception e) {
            try {
                return parse(readText(new FileInputStream(cache)));
            } catch (Exception noCache) {
                // Null when there is no cache or it cannot be parsed.
                return null;
            }
        }
    }

    private static Vector<App> parse(String json) throws Exception {
        // A reply that is not a JSON array throws, and one bad element fails the whole list.
        JSONArray list = new JSONArray(json);
        Vector<App> apps = new Vector<App>();
        for (int i = 0; i < list.length(); i++) {
            apps.add(App.fromJson(list.getJSONObject(i)));
        }
        return apps;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The bytes are gathered and decoded only once at the end, so a multi-byte UTF-8 character
        // split between two reads still decodes correctly.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static void logAction(Context context, String action, String value, int pos) {
        synchronized (actions) {
            // For example, action "open", value "abc" and pos 2 are stored as "open|abc|2".
            actions.add(action + "|" + value + "|" + pos);
        }
    }

    /** The apps past the nine shown move to the front; the shown ones go to the end. */
    static void reorderApps(Vector<App> apps) {
        // With 12 apps, rotating by -9 gives apps 9, 10, 11 followed by 0 to 8. With 9 or fewer,
        // the rotation is a full turn and the order is unchanged.
        Collections.rotate(apps, -Math.min(9, apps.size()));
    }

    static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for a package that is not installed, and any exception is read
            // as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Ends the session. There is no log server: sending empties the log. */
    static void sendLogs(Vector<App> apps) {
        synchronized (actions) {
            actions.clear();
        }
        sessionId = "";
    }
}
