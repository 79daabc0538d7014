/*
 * Keeps the home pages and the search bar in one frame and moves both by a single offset, from 0
 * to the bar's height. Touches pass through to the children until a move past the touch slop
 * decides the gesture. From then on the strip intercepts, drags the offset, and on release reports
 * the swipe and animates to the nearer end. Only settle, which runs when that animation ends,
 * changes position and opens or closes the searcher, so position keeps its old value while the
 * strip moves.
 */
package com.lorbedex.launcher.plus.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The home content with the searcher above it. A pull down on the pages brings the searcher out
 * (position 1) and moves the pages down under it; a push back up, or Cancel, sends it away again
 * (position 0). The other swipes go to the gesture listener: up from the pages, and down, left or
 * right on the searcher while it shows no results.
 */
@SuppressLint("ViewConstructor")
public class ShowSearcherScrollView extends FrameLayout {

    public interface OnGestureListener {
        void onPushMenuUp();

        void onSwipeLeft();

        void onSwipeRight();

        void onSearcherHidden();

        void onSwipeDown();
    }

    final Home home;
    public OnGestureListener gestureListener;
    /** 0 the pages, 1 the searcher out. */
    int position;
    /** How far the searcher is out, from 0 to the bar's height. */
    private int offset;
    /**
     * The full travel: at offset barHeight the searcher's top meets the frame's top.
     */
    private final int barHeight;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The offset when the finger went down; a drag adds dy to it, so a drag that starts with the
     * searcher out moves down from the bar's height.
     */
    private int downOffset;
    /** Set once the finger has moved past the slop; dragging once the gesture is this strip's. */
    private boolean decided;
    private boolean dragging;
    /** Set when the user's push up sends the shown searcher away; Cancel and Locate leave it unset. */
    private boolean pushedAway;

    public ShowSearcherScrollView(Home home) {
        super(home);
        this.home = home;
        this.barHeight = getResources().getDimensionPixelSize(R.dimen.search_bar_height);
        this.touchSlop = ViewConfiguration.get(home).getScaledTouchSlop();
        addView(home.contentView);
        // Added after the content, so the searcher is drawn over the pages where the two meet.
        addView(home.searchLayout);
        home.searchBar.cancel.setOnClickListener(new ScrollToStartClickListener(this));
        setOffset(0);
    }

    private void setOffset(int offset) {
        this.offset = offset;
        this.home.contentView.setTranslationY(offset);
        // The searcher sits one bar height above the pages' top, so its bottom edge always touches
        // them: with a bar of 120 and offset 60, the pages move down 60 and the searcher sits at
        // -60, half in view.
        this.home.searchLayout.setTranslationY(offset - this.barHeight);
        // At offset 0 the searcher is wholly above the frame, so it is also made invisible.
        this.home.searchLayout.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    /** Moves to position (0 the pages, 1 the searcher out) in 200 ms. */
    public void scrollToPosition(final int position) {
        // Starts from the current offset, not from the far end, so a release mid-drag animates
        // only the rest of the way.
        ValueAnimator animator = ValueAnimator.ofInt(this.offset, position == 1 ? this.barHeight : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settle(position);
            }
        });
        animator.start();
    }

    private void settle(int position) {
        // For 0 it closes only a searcher that was opened, and it reports onSearcherHidden only
        // when a push up sent the searcher away.
        this.position = position;
        if (position == 1) {
            this.home.searchLayout.open();
        } else if (this.home.searchLayout.opened) {
            this.home.searchLayout.close();
            if (this.pushedAway && this.gestureListener != null) {
                this.gestureListener.onSearcherHidden();
            }
        }
        // Cleared whatever the outcome, so a later Cancel or Locate is never reported as a push.
        this.pushedAway = false;
    }

    /** The searcher may come out only over the shown pages, not while loading, editing or a folder is open. */
    private boolean canShowSearcher() {
        return this.home.scrollView.canShowSearcher && this.home.state == 0 && !this.home.editMode.isEditing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // True only once a drag is decided, so until then the children, such as the pages and the
        // search list, keep getting the events.
        return track(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Always true, so the strip keeps getting the rest of a gesture that no child took.
        return true;
    }

    /** Follows a gesture; true while it is this strip's. */
    private boolean track(MotionEvent event) {
        // On ACTION_DOWN these differences use the previous gesture's point and are not read.
        float dx = event.getX() - this.downX;
        float dy = event.getY() - this.downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                this.downOffset = this.offset;
                this.decided = false;
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is checked on the larger axis, once per gesture: with a slop of 16, a
                // move of dx 5 and dy -30 decides it.
                if (!this.decided && Math.max(Math.abs(dx), Math.abs(dy)) > this.touchSlop) {
                    this.decided = true;
                    // With the searcher out, any direction is taken while no results list shows.
                    // Over the pages, only a mostly vertical move is taken, and only when
                    // canShowSearcher allows. A push up there is taken too; the offset stays
                    // clamped at 0, but finish can then report onPushMenuUp.
                    this.dragging = this.position == 1 ? !this.home.searchList.isShown()
                            : Math.abs(dy) > Math.abs(dx) && canShowSearcher();
                }
                if (this.dragging && Math.abs(dy) > Math.abs(dx)) {
                    // Clamped to 0..barHeight: with a bar of 120, a drag that starts at 120 with
                    // dy -50 gives 70. Mostly horizontal moves leave the offset where it is.
                    setOffset(Math.max(0, Math.min(this.barHeight, this.downOffset + (int) dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.dragging) {
                    this.dragging = false;
                    finish(dx, dy);
                }
                break;
            default:
                break;
        }
        return this.dragging;
    }

    /** The finger let go: the swipe is reported, and the searcher settles out or away. */
    private void finish(float dx, float dy) {
        OnGestureListener listener = this.gestureListener;
        // Horizontal swipes are reported by the sign of dx. Vertical ones are reported only as up
        // over the pages or down with the searcher out, so a pull down over the pages only brings
        // the searcher out.
        boolean vertical = Math.abs(dy) > Math.abs(dx);
        if (listener != null) {
            if (!vertical) {
                if (dx < 0) {
                    listener.onSwipeLeft();
                } else {
                    listener.onSwipeRight();
                }
            } else if (dy < 0 && this.position == 0) {
                listener.onPushMenuUp();
            } else if (dy > 0 && this.position == 1) {
                listener.onSwipeDown();
            }
        }
        this.pushedAway = vertical && dy < 0 && this.position == 1;
        // Snaps to the nearer end: with a bar of 120, offset 61 settles out and offset 60 goes
        // away.
        scrollToPosition(this.offset > this.barHeight / 2 ? 1 : 0);
    }
}
