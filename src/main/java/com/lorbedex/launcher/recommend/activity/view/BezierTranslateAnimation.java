/*
 * Moves a view along a quadratic Bezier curve from its own position to a given end offset, bending
 * through a control point. The constructor fixes the start at the origin and the control height;
 * applyTransformation evaluates the curve each frame as a pure translation, and initialize
 * resolves the pivot to pixels once the view's size is known.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class BezierTranslateAnimation
extends Animation {
    private float pivotX;
    private float pivotY;
    /**
     * Type 0 equals Animation.ABSOLUTE, so the start and end coordinates are plain pixel offsets.
     */
    private int startXType = 0;
    private int startYType = 0;
    private int endXType = 0;
    private int endYType = 0;
    private float startX = 0.0f;
    private float endX = 0.0f;
    private float startY = 0.0f;
    private float endY = 0.0f;
    float rotationFrom = 0.0f;
    float rotationTo = 720.0f;
    private int pivotXType = 0;
    private int pivotYType = 0;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;
    private float controlX;
    private float controlY;

    /**
     * The start is always 0,0, the view's own position. controlY is fixed at -450, so the path
     * bows upward. The pivot is relative to self, so 0.5 puts it at the view's center.
     */
    public BezierTranslateAnimation(float endX, float endY, float controlX) {
        this.startX = 0.0f;
        this.endX = endX;
        this.startY = 0.0f;
        this.endY = endY;
        this.startXType = 0;
        this.startYType = 0;
        this.endXType = 0;
        this.endYType = 0;
        this.controlX = controlX;
        this.controlY = -450.0f;
        this.pivotXValue = 0.5f;
        this.pivotXType = RELATIVE_TO_SELF;
        this.pivotYValue = 0.5f;
        this.pivotYType = RELATIVE_TO_SELF;
    }

    // Translates along a quadratic Bezier curve from the start point through the control point to the end point.
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        float dy = 0.0f;
        float dx = 0.0f;
        // An axis whose start equals its end gets no movement, whatever the control point is; endX
        // = 0 keeps dx at 0 for any controlX. At t = 0.5 with startX 0, controlX 100 and endX 200,
        // dx = 0.25·0 + 0.5·100 + 0.25·200 = 100.
        if (this.startX != this.endX) {
            dx = (float)((1.0 - (double)interpolatedTime) * (1.0 - (double)interpolatedTime) * (double)this.startX + (double)interpolatedTime * 2.0 * (1.0 - (double)interpolatedTime) * (double)this.controlX + (double)(interpolatedTime * interpolatedTime * this.endX));
        }
        if (this.startY != this.endY) {
            // With endY 300 at t = 0.5, dy = 0.5·(-450) + 0.25·300 = -150, so the view rises above
            // its start before coming down to the end.
            dy = (float)((1.0 - (double)interpolatedTime) * (1.0 - (double)interpolatedTime) * (double)this.startY + (double)interpolatedTime * 2.0 * (1.0 - (double)interpolatedTime) * (double)this.controlY + (double)(interpolatedTime * interpolatedTime * this.endY));
        }
        // setTranslate replaces the whole matrix each frame, so no rotation or other transform is
        // combined with the translation here.
        transformation.getMatrix().setTranslate(dx, dy);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = this.resolveSize(this.pivotXType, this.pivotXValue, width, parentWidth);
        this.pivotY = this.resolveSize(this.pivotYType, this.pivotYValue, height, parentHeight);
        new StringBuilder().append("mPivotX = ").append(this.pivotX);
        new StringBuilder().append("mPivotY = ").append(this.pivotY);
    }
}
