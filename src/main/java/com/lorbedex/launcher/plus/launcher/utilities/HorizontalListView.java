/*
 * Lays out its children as one row and scrolls by shifting them left by scrollOffset in onLayout.
 * setAdapter and handleFling each end in requestLayout, and onLayout asks the adapter for views
 * again only when mDataChanged is set. While the Scroller is running, each layout reads the fling
 * position and posts ListLayoutRunnable. scrollOffset, maxX and the Scroller are shared by these
 * paths, which is why the methods that change them are synchronized.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list whose rows stand side by side and scroll sideways with the finger or a fling. A tap on a
 * row reports it to the item click and selection listeners, a long press to the long-click one
 * (ListGestureListener). The rows are the adapter's views from position leftViewIndex + 1 on.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    /** The adapter position before the first row shown. */
    int leftViewIndex = -1;
    /** How far the rows are scrolled, as the next layout places them. */
    int scrollOffset;
    /**
     * Set by reset; the next onLayout then discards every child and asks the adapter for all of
     * them again.
     */
    boolean mDataChanged;
    OnItemClickListener onItemClickListener;
    OnItemSelectedListener onItemSelectedListener;
    OnItemLongClickListener onItemLongClickListener;
    /**
     * The largest allowed scrollOffset: the total row width beyond the view's own width, or 0 when
     * everything fits. It is recomputed in every layout.
     */
    private int maxX;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataObserver = new ListDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(context);
        this.gestureDetector = new GestureDetector(context, new ListGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter has to stop notifying this view before the new one takes its place.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataObserver);
        }
        reset();
        requestLayout();
    }

    /**
     * Selection is not tracked: there is never a selected view, and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Also handed to the AdapterView base, so the base class's performItemClick reaches it;
        // the other two listeners are kept only here.
        super.setOnItemClickListener(listener);
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /** Back to the first row, the rows made again from the adapter. */
    synchronized void reset() {
        this.leftViewIndex = -1;
        this.scrollOffset = 0;
        // Stops any fling, so a stale Scroller position cannot overwrite the offset of 0 at the
        // next layout.
        this.scroller.forceFinished(true);
        this.mDataChanged = true;
    }

    /** A finger came down: a fling in progress stops. */
    boolean handleDown() {
        this.scroller.forceFinished(true);
        return true;
    }

    boolean handleFling(float velocityX) {
        synchronized (this) {
            // Flings from the current offset. The velocity is negated because a finger moving
            // right, with positive velocity, must lower the offset. The bounds 0..maxX keep the
            // fling within the rows: a 3000 px row in a 1080 px view gives maxX 1920.
            this.scroller.fling(this.scrollOffset, 0, (int) -velocityX, 0, 0, this.maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // Children get the event first, and the gesture detector always sees it as well, so taps
        // and flings are found even over rows that handle touches.
        return this.gestureDetector.onTouchEvent(event) || handled;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.adapter == null) {
            return;
        }
        if (this.mDataChanged) {
            removeAllViewsInLayout();
            // Only adapter positions after leftViewIndex become rows, and with -1 that is every
            // position. getView always gets null, so no view is reused.
            for (int i = this.leftViewIndex + 1; i < this.adapter.getCount(); i++) {
                View child = this.adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, -1, params, true);
                // A fixed width or height from the row's params is used exactly. Otherwise the
                // width is unbounded and the height is at most this view's height.
                child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            }
            this.mDataChanged = false;
        }
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        this.maxX = Math.max(0, width - (right - left));
        // Advances the fling to the current time and takes its position as the new offset.
        if (this.scroller.computeScrollOffset()) {
            this.scrollOffset = this.scroller.getCurrX();
        }
        // At or past either end, the offset is clamped into 0..maxX and the fling stops: 2100 with
        // maxX 1920 becomes 1920.
        if (this.scrollOffset <= 0 || this.scrollOffset >= this.maxX) {
            this.scrollOffset = Math.max(0, Math.min(this.maxX, this.scrollOffset));
            this.scroller.forceFinished(true);
        }
        // Rows are placed edge to edge starting at -scrollOffset, each at its measured size from
        // the top.
        int x = -this.scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Posts another pass while the fling is still running, so the rows keep moving without
        // further touches.
        if (!this.scroller.isFinished()) {
            post(new ListLayoutRunnable(this));
        }
    }
}
