/*
 * Orders AppItem objects ascending by getSortOrder, comparing the long values directly rather than
 * casting their difference to int, which could overflow; non-AppItem arguments throw
 * ClassCastException.
 */
package com.lorbedex.launcher.plus.launcher;

import java.util.Comparator;

final class ItemComparator implements Comparator {
	final SpringBoardPage.ItemSorter sorter;

	ItemComparator(final SpringBoardPage.ItemSorter sorter) {
		this.sorter = sorter;
	}

	@Override
	public final int compare(final Object o, final Object o2) {
		final AppItem launcherItem = (AppItem) o;
		final AppItem launcherItem2 = (AppItem) o2;
		final long order = launcherItem.getSortOrder();
		final long order2 = launcherItem2.getSortOrder();
		return (order > order2) ? 1 : ((order < order2) ? -1 : 0);
	}
}
