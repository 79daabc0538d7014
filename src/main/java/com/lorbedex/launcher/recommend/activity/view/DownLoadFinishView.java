/*
 * Holds the state of the icon's flight to the download folder. Callers set the icon view, the
 * default and own bitmaps, and the start and end points in window pixels; this class only stores
 * them. createMoveAnimation builds the timed BezierTranslateAnimation used for the move, and
 * DownLoadFinishCallback is the hook for the move's end.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The layer over the grid on which a downloaded app's icon flies from its cell to the download
 * folder, from startX/startY to endX/endY in window pixels.
 */
public final class DownLoadFinishView extends FrameLayout {

    public interface DownLoadFinishCallback {
        void onAnimationEnd();
    }

    public Context context;
    /**
     * defaultIcon is stored separately from floatingContent, which setMovedBitmap sets.
     */
    public Bitmap defaultIcon;
    public ImageView movingIcon;
    /** The app's own icon, as given to setMovedBitmap. */
    Bitmap floatingContent;
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public DownLoadFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setMovedBitmap(Bitmap bitmap) {
        this.floatingContent = bitmap;
    }

    /** A one-second move by dx, dy along a curve bowed upward, its control point offset across. */
    public static Animation createMoveAnimation(int dx, int dy, float offset, Interpolator interpolator) {
        BezierTranslateAnimation animation = new BezierTranslateAnimation(dx, dy, offset);
        animation.setDuration(1000L);
        // The interpolator sets the pace along the curve, not the curve's shape.
        animation.setInterpolator(interpolator);
        return animation;
    }
}
