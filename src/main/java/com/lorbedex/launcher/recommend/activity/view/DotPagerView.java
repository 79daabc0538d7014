/*
 * Draws totalCount dots in a centred row. The radius is a quarter of the view's height and the
 * centres are four radii apart. The selected dot gets the blue colour; every setter redraws the
 * view.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page in a centred row; the selected page's dot is blue.
 */
public class DotPagerView extends View {
    private int totalCount = 0;
    private int selectedDot = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
        invalidate();
    }

    public void setSelectedDot(int index) {
        this.selectedDot = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // For example, at width 200 and height 20 the radius is 5 and the step is 20, so three
        // dots sit at 80, 100 and 120. A count of 0 draws nothing, and a selectedDot out of range
        // leaves every dot grey.
        float x = (getWidth() - (totalCount - 1) * step) / 2;
        for (int i = 0; i < totalCount; i++) {
            paint.setColor(i == selectedDot ? 0xFF007AFF : 0xFFC7C7CC);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
