/*
 * Runnable that wraps a requestLayout call on a HorizontalListView, for code that needs to
 * schedule a relayout instead of running it directly.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

final class ListLayoutRunnable implements Runnable
{
    final HorizontalListView listView;

    ListLayoutRunnable( HorizontalListView listView )
    {
        this.listView = listView;
    }

    @Override
    public final void run()
    {
        this.listView.requestLayout();
    }
}
