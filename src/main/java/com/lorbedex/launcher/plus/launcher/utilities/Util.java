package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;

import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

import java.util.Random;

/**
 * Launcher-wide helpers.
 */
public final class Util {

    /** The half of an A/B test this installation belongs to. */
    public enum AB_CHANNEL {
        A_CHANNEL("A"), B_CHANNEL("B");

        private final String content;

        AB_CHANNEL(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }
    }

    /** Picks a half at random on the first call and keeps it for every later one. */
    public static AB_CHANNEL getAbChannel(Context context) {
        String stored = PreferenceHelper.loadString(context, "ab_channel");
        for (AB_CHANNEL channel : AB_CHANNEL.values()) {
            if (channel.name().equals(stored)) {
                return channel;
            }
        }
        AB_CHANNEL picked = AB_CHANNEL.values()[new Random().nextInt(AB_CHANNEL.values().length)];
        PreferenceHelper.savePrefString(context, "ab_channel", picked.name());
        return picked;
    }
}
