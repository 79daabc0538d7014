/*
 * Adapter observer for HorizontalListView. A data change sets mDataChanged while holding the
 * list's monitor, the same lock ListGestureListener.onScroll uses, and then asks for a redraw and
 * relayout. Invalidation resets the list first.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver
{
    final HorizontalListView listView;

    ListDataObserver( HorizontalListView listView )
    {
        this.listView = listView;
    }

    @Override
    public final void onChanged()
    {
        synchronized ( this.listView )
        {
            this.listView.mDataChanged = true;
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public final void onInvalidated()
    {
        // reset runs before the relayout so that the layout pass starts from an empty state.
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
