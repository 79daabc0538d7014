/*
 * Orders AppItem objects by comparing their titles with compareTo, so IconRearrangeListener can
 * sort apps alphabetically.
 */
package com.lorbedex.launcher.plus.launcher;

import java.util.Comparator;

final class IconComparator implements Comparator {
    final IconRearrangeListener owner;

    IconComparator(IconRearrangeListener owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Both arguments must be AppItem objects, or the casts throw ClassCastException.
        return ((AppItem) lhs).getTitle()
                .compareTo(((AppItem) rhs).getTitle());
    }
}
