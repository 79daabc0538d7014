/*
 * A ListView that draws a copy of the current section header over its rows. The adapter decides
 * which view types are headers. The list installs its own scroll listener, pinner, and keeps the
 * client's listener in a field. The pinned header is a separate view, built from the adapter and
 * measured and laid out by hand. It is drawn in dispatchDraw on top of the rows, shifted up by
 * pinnedOffset when the next header reaches it. Adapter changes (through dataObserver) and size
 * changes rebuild it.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows fall in sections: the header of the section at the top stays pinned there
 * while its rows scroll under it, and the next header pushes it up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that tells which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** The client's scroll listener; the list's own one keeps the pinned header up to date. */
    AbsListView.OnScrollListener scrollListener;
    private final PinnedSectionScrollListener pinner = new PinnedSectionScrollListener(this);
    private final DataSetObserver dataObserver = new PinnedSectionDataObserver(this);
    /** The pinned header, the position of its section and how far the next header pushes it up. */
    View pinnedView;
    int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super because this class overrides setOnScrollListener; only this call puts pinner
        // in the list's real listener slot.
        super.setOnScrollListener(this.pinner);
    }

    static boolean isPinnedViewType(ListAdapter adapter, int viewType) {
        // An adapter that does not implement PinnedSectionListAdapter never has pinned headers.
        return adapter instanceof PinnedSectionListAdapter && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The client's listener is only stored here. The list's real listener stays pinner.
        this.scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in the old adapter
        // stop rebuilding this list.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(this.dataObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataObserver);
        }
        super.setAdapter(adapter);
        recreatePinnedView();
    }

    /** The header of section is pinned over the rows first.. first + visibleCount - 1. */
    void showPinnedView(int section, int first, int visibleCount) {
        // The header view is built only when the section changes. Otherwise it is reused and only
        // its offset is worked out again.
        if (this.pinnedView == null || this.pinnedPosition != section) {
            // With a null convertView the adapter makes a fresh view, separate from the visible
            // rows.
            View header = getAdapter().getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The header gets the list's content width exactly and its own natural height.
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            this.pinnedView = header;
            this.pinnedPosition = section;
        }
        this.pinnedOffset = 0;
        // Looks for the next header among the visible rows below the first one. Example: the next
        // header's top is 30 px below the padding and the pinned header is 48 px tall, so the
        // offset is -18 and the pinned header is drawn 18 px higher. When the next header is 48 px
        // or more down, the offset stays 0.
        for (int i = first + 1; i < first + visibleCount; i++) {
            if (isPinnedViewType(getAdapter(), getAdapter().getItemViewType(i))) {
                // Children are indexed from the first visible position, so row i is child i -
                // first.
                int top = getChildAt(i - first).getTop() - getPaddingTop();
                this.pinnedOffset = Math.min(0, top - this.pinnedView.getHeight());
                break;
            }
        }
        invalidate();
    }

    void clearPinnedView() {
        if (this.pinnedView != null) {
            this.pinnedView = null;
            this.pinnedPosition = -1;
            invalidate();
        }
    }

    /** The nearest section header at or above position, or -1. */
    int findSectionPosition(int position) {
        ListAdapter adapter = getAdapter();
        // The search starts at the last valid index at most. An empty adapter skips the loop and
        // gives -1. A null adapter is not handled here.
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The pinned header is made again from the adapter and the rows shown now. */
    void recreatePinnedView() {
        clearPinnedView();
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        // Rebuilds only when rows are laid out and all of them still fall within the adapter's
        // count, which they may not right after the data shrinks.
        if (adapter != null && getChildCount() > 0 && first + getChildCount() <= adapter.getCount()) {
            this.pinner.onScroll(this, first, getChildCount(), adapter.getCount());
        }
    }

    /** A new width: the pinned header is measured again once the rows are laid out. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the rows are laid out at the new width before the header is measured again.
        post(new PinnedSectionRefreshTask(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them. Translating by the padding and the
        // offset puts it at the top of the content area.
        super.dispatchDraw(canvas);
        if (this.pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + this.pinnedOffset);
            this.pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
