// Stand-in for the Umeng analytics SDK, which can't be had here: events are kept in a list in
// this process and sent nowhere; nothing in the app reads them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + ":" + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        events.add(eventId + ":" + map + ":" + value);
    }

    /**
     * Empty here, while the Umeng SDK uses onResume and onPause to time sessions.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
