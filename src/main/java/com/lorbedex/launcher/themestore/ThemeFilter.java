/*
 * Decides which themes the store's adapters show, using static state that every caller shares.
 * Each adapter copies its themes through filterThemes when it is built or refreshed. Call
 * hideProThemes before that copy is made, because lists already filtered are not filtered again.
 */
package com.lorbedex.launcher.themestore;

import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.List;

/**
 * Manages which theme should appear in the theme store.
 */
public final class ThemeFilter {
    private static String channel = "GooglePlay";
    private static boolean showAllThemes = true;
    private static boolean featureEnabled = false;

    public static void setChannel(final String channel) {
        ThemeFilter.channel = channel;
    }

    /**
     * Once this is called, no method in this class turns showAllThemes back on.
     */
    public static void hideProThemes() {
        showAllThemes = false;
    }

    /**
     * 过滤要显示的主题列表
     *
     * @param filtered List<Theme>
     * @param raw      List<Theme>
     */
    public static void filterThemes(final List<Theme> filtered, final List<Theme> raw) {
        // Clearing first means the target list is replaced rather than added to, and a null raw
        // list leaves it empty.
        filtered.clear();
        if (raw != null) {
            if (showAllThemes) {
                filtered.addAll(raw);
            } else {
                // Keeps only themes whose isPro is false, in their original order.
                for (Theme theme : raw) {
                    if (!theme.isPro()) {
                        filtered.add(theme);
                    }
                }
            }
        }
    }

    public static void disableFeature() {
        featureEnabled = false;
    }

    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }
}
