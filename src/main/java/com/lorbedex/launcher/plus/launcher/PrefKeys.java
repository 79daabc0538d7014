/*
 * Holds preference keys as string constants, plus two getters that read the chosen effects through
 * PreferenceHelper with the application context.
 */
package com.lorbedex.launcher.plus.launcher;

/**
 * Preference keys, and the effect settings that EffectActivity stores.
 */
public final class PrefKeys {
    /**
     * The edit-state effects (values of "conf_edit_status_ef") in which icons swing.
     */
    public static final String STYLE_SWING = "swing";
    public static final String STYLE_SWING_ALT = "swing_alt";

    /**
     * The gestures of GestureSettingActivity, keys of the preferences file "conf_gesture_setting":
     * each holds the index of its action in gesture_setting_effect, the last action (nothing) as 100.
     */
    public static final String KEY_GESTURE_UP = "key_gesture_up";
    public static final String KEY_GESTURE_TWO_UP = "key_gesture_two_up";
    public static final String KEY_GESTURE_TWO_DOWN = "key_gesture_two_down";
    public static final String KEY_GESTURE_DOUBLE_CLICK = "key_gesture_double_click";

    /**
     * The swipes on the pages that Home runs through the gesture settings: up (the searcher pushed
     * away) and down are the rows above; left and right have no row and do nothing until set.
     */
    public static final String SEARCHER_HIDDEN = KEY_GESTURE_UP;
    /**
     * Only an alias: swipe down and the two-finger-down gesture share one stored value.
     */
    public static final String SWIPE_DOWN = KEY_GESTURE_TWO_DOWN;
    /**
     * Unlike the aliases above, swipe left and right have keys of their own.
     */
    public static final String SWIPE_LEFT = "key_gesture_left";
    public static final String SWIPE_RIGHT = "key_gesture_right";

    /**
     * The chosen page-transition effect ("conf_page_anim"); "" until one is stored.
     */
    public static String currentEffect() {
        // Read again on every call with no caching, so a new choice takes effect at the next
        // scroll frame that asks for it.
        return PreferenceHelper.loadString(LauncherApp.appContext, "conf_page_anim");
    }

    /**
     * The chosen edit-state effect ("conf_edit_status_ef"); "" until one is stored.
     */
    public static String getCurrentStyle() {
        // Also read on every call.
        return PreferenceHelper.loadString(LauncherApp.appContext, "conf_edit_status_ef");
    }
}
