/*
 * Stacks a hidden header TextView above a full-size GridView and runs a pull-to-refresh gesture
 * across the two touch hooks. onInterceptTouchEvent records where a touch began and takes over
 * once a downward drag from the grid's top passes the touch slop. onTouchEvent then sets the
 * header text and, on release, decides whether to call the listener. The refreshing flag blocks
 * new pulls until onRefreshComplete() clears it.
 */
package com.lorbedex.launcher.themestore.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.refresh.listener.PullToRefreshListener;

/**
 * A grid with a header above it: pulling the grid down from its top shows the header, and
 * releasing it after a pull of a quarter of its height starts a refresh, which the owner ends
 * with onRefreshComplete().
 */
public class PullToRefreshGridView extends LinearLayout {
    private final TextView header;
    private final GridView gridView;
    private PullToRefreshListener listener;
    private float downY;
    private boolean pulling;
    /**
     * Set when the listener is called and cleared only by onRefreshComplete(); while it is true,
     * moves never start a pull and every touch reaching onTouchEvent is consumed.
     */
    private boolean refreshing;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridView = new GridView(context);
        addView(gridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public GridView getRefreshableView() {
        return gridView;
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The refresh is complete: the header goes away.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * True when the grid is empty or its first item is shown with its top no higher than the top
     * padding; only then can a drag down become a pull.
     */
    private boolean atTop() {
        return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
                && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            // Recomputed on every move until it first returns true; after that the gesture's
            // events go to onTouchEvent instead.
            pulling = atTop() && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the same downY with integer division: in an 800 px high view, a drag of
        // more than 200 px is far enough to refresh.
        boolean far = event.getY() - downY > getHeight() / 4;
        if (event.getAction() == MotionEvent.ACTION_MOVE && pulling) {
            header.setText(far ? R.string.release_to_refresh : R.string.pull_to_refresh);
            header.setVisibility(VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            // A far release with no listener set hides the header, just as a short pull does.
            if (far && listener != null) {
                refreshing = true;
                header.setText(R.string.refreshing);
                listener.onRefresh();
            } else {
                header.setVisibility(GONE);
            }
        }
        // Keeps the gesture while pulling; after a release that started a refresh it still returns
        // true, so touches are swallowed until onRefreshComplete().
        return pulling || refreshing;
    }
}
