package com.lorbedex.launcher.recommend.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Action log of the recommend screens. An action is kept with its value and position until the
 * log is sent.
 */
public class ActionLogger {
    static final List<String> actions = new ArrayList<String>();

    public static void logAction(Context context, String action, String value, int pos) {
        synchronized (actions) {
            actions.add(action + "|" + value + "|" + pos);
        }
    }
}
