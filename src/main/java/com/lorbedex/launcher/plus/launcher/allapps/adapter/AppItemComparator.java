/*
 * Sorts the all-apps list by deciding the letter group first and comparing text only within a
 * group. For example "Zoom" comes before "1Password", while "apple" and "Banana" go by
 * compareToIgnoreCase.
 */
package com.lorbedex.launcher.plus.launcher.allapps.adapter;

import com.lorbedex.launcher.plus.launcher.allapps.model.AppItem;

import java.util.Comparator;

/**
 * Orders apps by sortKey, ignoring case, with those that start with a letter A-Z before all others
 * (digits, symbols), which the list shows last under "#".
 */
final class AppItemComparator implements Comparator<AppItem> {

    final AppsAdapter adapter;

    AppItemComparator(AppsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(AppItem a, AppItem b) {
        boolean aLetter = startsWithLetter(a.sortKey);
        boolean bLetter = startsWithLetter(b.sortKey);
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        return a.sortKey.compareToIgnoreCase(b.sortKey);
    }

    /**
     * An empty key, or one that starts with an accented or other non-ASCII letter, falls in the
     * last group.
     */
    private static boolean startsWithLetter(String key) {
        return key.length() > 0 && key.substring(0, 1).toUpperCase().matches("[A-Z]");
    }
}
