/*
 * Comparator that orders apps by title using String.compareTo, which is case-sensitive and
 * compares char values, and treats a null item or a null title as equal to anything. For example,
 * Zoo sorts before apple because 'Z' is 90 and 'a' is 97.
 */
package com.lorbedex.launcher.plus.launcher;

import java.util.Comparator;

final class TitleComparator implements Comparator<AppItem> {
    final ActivityAppManagement management;

    TitleComparator(ActivityAppManagement management) {
        this.management = management;
    }

    public final int compare(AppItem lhs, AppItem rhs) {
        if (lhs != null && rhs != null) {

            String lhsLabel = lhs.getTitle();
            String rhsLabel = rhs.getTitle();
            if ((lhsLabel == null) || (rhsLabel == null)) {
                return 0;
            } else {
                return lhsLabel.compareTo(rhsLabel);
            }
        }

        return 0;
    }
}
