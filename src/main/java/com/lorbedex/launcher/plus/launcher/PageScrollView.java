/*
 * Hosts the wide strip of home pages and scrolls it by hand. onInterceptTouchEvent feeds every
 * event to scrollDetector and takes the gesture once it reports a scroll; onTouchEvent then moves
 * the strip by each finger step and tells Home the new offset. On release either Home's fling
 * handling or snapToNearestPage places the pages.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The viewport of the home pages. A horizontal drag (PageScrollGestureListener decides which)
 * is taken from the icons and scrolls the pages with the finger; on release a fling moves one
 * page (Home's HomeGestureListener), anything else settles on the nearest page.
 */
@SuppressLint("ViewConstructor")
public class PageScrollView extends FrameLayout {
    public boolean scrollEnabled = true;
    /** Whether a pull on the pages may bring out the searcher; off while a folder animates. */
    boolean canShowSearcher = true;
    final Home home;
    private final GestureDetector scrollDetector;
    private float lastX;
    private boolean dragging;

    public PageScrollView(Context context, Home home) {
        super(context);
        this.home = home;
        this.scrollDetector = new GestureDetector(context, new PageScrollGestureListener(this));
    }

    public void setCanShowSearcher(boolean canShow) {
        this.canShowSearcher = canShow;
    }

    /** While a search shows its results over the pages, they hold still. */
    public void setIntenseModeEnabled(boolean enabled) {
        this.scrollEnabled = !enabled;
    }

    /** The pages are as wide as they are, wider than the viewport. */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // Width is measured UNSPECIFIED so the strip takes its full width; margins and widthUsed
        // are not applied.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.dragging = false;
            this.lastX = event.getX();
            // Home's detector needs the down to judge a later fling, and onTouchEvent does not get
            // the down when a child takes it.
            this.home.gestureDetector.onTouchEvent(event);
        }
        // The detector sees the whole gesture; it claims the first horizontal scroll.
        if (this.scrollDetector.onTouchEvent(event)) {
            this.dragging = true;
        }
        // Returning true sends the children a cancel and the rest of the gesture to onTouchEvent.
        return this.dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = this.home.gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (this.scrollEnabled) {
                    // With lastX 300 and x 280 this is scrollBy(20): the finger moved left, so the
                    // pages scroll right by 20 px.
                    scrollBy((int) (this.lastX - event.getX()), 0);
                    this.home.onPageScroll(getScrollX());
                }
                // lastX moves even while scrolling is off, so turning it back on mid-drag does not
                // jump.
                this.lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                if (!flung) {
                    this.home.snapToNearestPage();
                }
                break;
            default:
                break;
        }
        // Always true, so the rest of the gesture keeps coming here.
        return true;
    }
}
