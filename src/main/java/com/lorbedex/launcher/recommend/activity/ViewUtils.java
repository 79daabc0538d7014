/*
 * Converts dp to pixels using the screen density, rounded half up; for example, 3 dp at density
 * 1.5 gives 5.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Context;

final class ViewUtils {

    /** dp in pixels of this screen, rounded. */
    static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
