/*
 * Turns horizontal flings on the home pages into page scrolls and leaves every other gesture
 * unhandled by returning false. Pages sit side by side in the scroll view, each pageWidth wide,
 * and scroll positions at or beyond minX or maxX count as the ends. At an end, a short overshoot
 * runs first and a task then snaps the view back.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HomeGestureListener implements GestureDetector.OnGestureListener {

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed and ignored while a search locate is in progress.
        if (Home.isLocating) {
            return true;
        }
        // Flings slower than 50 px/s are not consumed.
        if (Math.abs(velocityX) < 50.0f) {
            return false;
        }
        int scrollX = home.scrollView.getScrollX();
        // E.g. 6 children with pageWidth 720 give maxX 2880 and minX 720.
        int maxX = (home.pageContainer.getChildCount() - 2) * home.pageWidth;
        int minX = home.pageWidth;
        if (scrollX >= maxX) {
            // The overshoot is -velocityX/50 px over 200 ms, e.g. velocity -1000 overshoots 20 px
            // to the right; ScrollToEndTask then returns the view to maxX.
            home.flingScroller.startScroll(scrollX, 0, (int) ((-velocityX) / 50.0f), 0, 200);
            home.new ScrollAnimator(new ScrollToEndTask(this, maxX)).start(home.flingScroller);
            return true;
        } else if (scrollX <= minX) {
            // A fling right from page 1 shows the news page left of it, while it is on.
            if (velocityX > 0.0f && PreferenceHelper.isNegativeToggleOn(home)) {
                home.negativeLayout.show();
                return true;
            }
            home.flingScroller.startScroll(scrollX, 0, (int) ((-velocityX) / 50.0f), 0, 200);
            home.new ScrollAnimator(new ScrollToStartTask(this)).start(home.flingScroller);
            return true;
        } else {
            if (velocityX > 0.0f) {
                // scrollX % pageWidth is how far the view sits into the current page. A positive
                // velocity moves to the left page.
                Home.scrollToLeftPage(home, scrollX, scrollX % this.home.pageWidth, null);
            } else {
                Home.scrollToRightPage(home, scrollX, scrollX % this.home.pageWidth, null);
            }
            return true;
        }
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    HomeGestureListener(Home pHome) {
        home = pHome;
    }

    final Home home;

}
