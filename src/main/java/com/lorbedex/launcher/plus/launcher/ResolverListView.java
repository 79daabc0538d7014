/*
 * A ListView that takes the full height of all its rows, because the scrolling page around it does
 * the scrolling.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of the apps that can handle one intent, shown as a section of the wallpaper chooser:
 * it sits in the chooser's scrolling page with its sections, so it is as tall as all its rows.
 */
public class ResolverListView extends ListView {

    public ResolverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes ListView measure every row and use their total
        // height. The shift keeps the size inside MeasureSpec's size bits, since the top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
