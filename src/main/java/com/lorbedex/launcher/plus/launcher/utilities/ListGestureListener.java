/*
 * Turns gestures into HorizontalListView state. Down and fling are handed to the list. Scroll adds
 * the drag distance to scrollOffset while holding the list's monitor and requests a layout. Taps
 * and long presses find the touched child in screen coordinates and report its adapter position to
 * the list's listeners.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener  extends GestureDetector.SimpleOnGestureListener
{
    final HorizontalListView listView;

    ListGestureListener(HorizontalListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        // The returned value tells GestureDetector whether to keep tracking this gesture.
        return this.listView.handleDown();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return this.listView.handleFling(velocityX);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        synchronized (this.listView)
        {
            // GestureDetector reports distanceX as the previous x minus the current x, so dragging
            // left makes the offset grow. The int cast truncates, so 3.7 pixels adds 3 and the
            // fraction is lost.
            this.listView.scrollOffset = this.listView.scrollOffset + (int)distanceX;
        }
        this.listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        // Child i maps to adapter position leftViewIndex + 1 + i; with leftViewIndex 4, the third
        // child (i = 2) is position 7. Only the first child that was hit is reported, to both the
        // click and the selection listener. The tap is consumed even when no child was hit.
        for(int i = 0; i < this.listView.getChildCount(); i++)
        {
            View child = this.listView.getChildAt(i);
            if (hitTest(motionevent, child))
            {
                if (listView.onItemClickListener != null)
                {
                    this.listView.onItemClickListener.onItemClick(this.listView, child, this.listView.leftViewIndex + 1 + i,
                            this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
                }
                if (this.listView.onItemSelectedListener != null)
                {
                    this.listView.onItemSelectedListener.onItemSelected(this.listView, child, this.listView.leftViewIndex + 1 + i,
                            this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
                }
                break;
            }
        }

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
        int childCount = this.listView.getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            View child = this.listView.getChildAt(i);
            if (hitTest(motionevent, child))
            {
                if (this.listView.onItemLongClickListener != null)
                {
                    this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, this.listView.leftViewIndex + 1 + i,
                            this.listView.adapter.getItemId(i + (this.listView.leftViewIndex + 1)));
                }
                // Stops at the first child that was hit, whether or not a long-click listener is
                // set.
                return;
            }
        }
    }

    /**
     * Compares raw screen coordinates with the child's position on screen, so scrolling and parent
     * offsets don't affect the result. Rect.contains excludes the right and bottom edges: a child
     * at x 100 with width 50 covers x 100 to 149.
     */
    private static boolean hitTest(MotionEvent event, View child)
    {
        Rect childRect = new Rect();
        int[] pos = new int[2];
        child.getLocationOnScreen(pos);
        childRect.set(pos[0], pos[1], pos[0] + child.getWidth(), pos[1] + child.getHeight());

        return childRect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
