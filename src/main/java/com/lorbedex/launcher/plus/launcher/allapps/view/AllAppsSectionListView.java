/*
 * Keeps one copy of the current section's header view, built from the adapter apart from the
 * list's own children, and draws it over the rows after they are drawn. updatePinnedHeader builds
 * the copy when the header position changes and works out how far the next visible header pushes
 * it up. hidePinnedHeader and refreshSections drop the copy when the adapter or the width changes.
 * The adapter marks header rows by view type through SectionHeaderAdapter, and an adapter without
 * that interface has no headers.
 */
package com.lorbedex.launcher.plus.launcher.allapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header (the first row of a section) stays pinned at the top while the
 * section's other rows scroll under it, and is pushed up by the next header. Only the header's
 * leading view (its letter) is pinned: the rest of that row scrolls away with the list, so a tap
 * always reaches the row that is shown.
 */
public class AllAppsSectionListView extends ListView {

    public interface SectionHeaderAdapter {
        boolean isSectionHeader(int viewType);
    }

    /** The scroll listener set from outside; SectionScrollListener calls it first. */
    AbsListView.OnScrollListener onScrollListener;
    final SectionObserver observer = new SectionObserver(this);
    View pinnedView;
    int pinnedPosition = -1;
    /** How far the next header has pushed the pinned one up (0 or less). */
    int pinnedOffset;

    public AllAppsSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes to the superclass directly, because the override below only stores an outside
        // listener and would never install this one.
        super.setOnScrollListener(new SectionScrollListener(this));
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            // The observer moves to the new adapter, so changes in an adapter no longer shown
            // cannot reach this list.
            getAdapter().unregisterDataSetObserver(observer);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        refreshSections();
    }

    /** Drops the pinned copy, which may show old data; the next layout pins the header again. */
    void refreshSections() {
        hidePinnedHeader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pinned copy was measured for the old width.
        refreshSections();
    }

    static boolean isHeaderType(ListAdapter adapter, int viewType) {
        return adapter instanceof SectionHeaderAdapter && ((SectionHeaderAdapter) adapter).isSectionHeader(viewType);
    }

    /** The header at or above position, or -1. */
    int findHeaderPosition(int position) {
        ListAdapter adapter = getAdapter();
        // Starts from the last row when position is past the end. An empty adapter starts at -1
        // and returns -1 at once.
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (isHeaderType(adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    void hidePinnedHeader() {
        pinnedView = null;
        pinnedPosition = -1;
        invalidate();
    }

    void updatePinnedHeader(int headerPos, int firstVisible, int visibleCount) {
        ListAdapter adapter = getAdapter();
        if (pinnedPosition != headerPos) {
            // A fresh view with no convertView, so the copy never shares a view with the rows the
            // list recycles.
            pinnedView = adapter.getView(headerPos, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Full inner width and any height it needs, so the copy lines up with the real row
            // under it.
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = headerPos;
        }
        pinnedOffset = 0;
        // Child i is row firstVisible + i, and the first header below the top row decides the
        // offset. With a copy 80 px tall, a header whose top is at 50 gives -30, and one at 120
        // gives 0.
        for (int i = 1; i < visibleCount && i < getChildCount(); i++) {
            if (isHeaderType(adapter, adapter.getItemViewType(firstVisible + i))) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                pinnedOffset = Math.min(0, top - pinnedView.getHeight());
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            View label = pinnedView instanceof ViewGroup ? ((ViewGroup) pinnedView).getChildAt(0) : pinnedView;
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            // Clips in the copy's own coordinates after the translate, from its left edge to the
            // leading child's right edge.
            canvas.clipRect(0, 0, label.getRight(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
