/*
 * A GridView with only the constructor used by layout inflation, so layouts can name it; it adds
 * no behaviour.
 */
package com.lorbedex.launcher.recommend.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of recommended apps.
 */
public class RecommendShelfGridView extends GridView {

    public RecommendShelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
