/*
 * Keeps the index bar in step with list scrolling. On each scroll it stores the first and last
 * visible sections and two partial-visibility fractions in the bar's fields, then redraws the bar.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.view.View;
import android.widget.AbsListView;

import com.lorbedex.launcher.plus.launcher.allapps.view.IndexBarView;

final class IndexScrollListener implements AbsListView.OnScrollListener {

    final AllAppsFragment fragment;

    IndexScrollListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = view.getLastVisiblePosition();
        IndexBarView indexBar = fragment.indexBar;

        // A negative position has no row to map to a section, so the bar is left as it was.
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            return;
        }

        indexBar.selectedStart = indexBar.adapter.getSectionForPosition(firstVisibleItem);

        // 首个可见项所在分组中仍处于可见范围的比例
        float startAlpha = 1.0F;
        // When only one row is visible, both fractions stay at 1.
        if (firstVisibleItem != lastVisibleItem) {
            int section = indexBar.adapter.getSectionForPosition(firstVisibleItem);
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                // Example: a first row with top -20 and height 100 is 0.8 visible, and with before
                // 1 and after 2 the fraction is (0.8 + 2) / (2 + 1 + 1) = 0.7.
                float visible = 1.0F - (float) Math.abs(firstChild.getTop()) / firstChild.getHeight();
                int before = indexBar.countBeforeInSection(firstVisibleItem, section);
                int after = indexBar.countAfterInSection(firstVisibleItem, section, totalItemCount);
                startAlpha = (visible + after) / (after + (before + 1));
            }
        }
        indexBar.startAlpha = startAlpha;

        // 最后可见项所在分组中已处于可见范围的比例
        float endAlpha = 1.0F;
        if (firstVisibleItem != lastVisibleItem) {
            int section = indexBar.adapter.getSectionForPosition(lastVisibleItem);
            View lastChild = view.getChildAt(visibleItemCount - 1);
            if (lastChild != null) {
                // The same measure from the bottom: a last row ending at 1050 in a list 1000 high,
                // with row height 100, is 0.5 visible, and with before 2 and after 1 endAlpha is
                // (0.5 + 2) / (1 + 2 + 1) = 0.625.
                float visible = 1.0F - (float) (lastChild.getBottom() - view.getHeight()) / lastChild.getHeight();
                int before = indexBar.countBeforeInSection(lastVisibleItem, section);
                endAlpha = (visible + before)
                        / (indexBar.countAfterInSection(lastVisibleItem, section, totalItemCount) + (before + 1));
            }
        }
        indexBar.endAlpha = endAlpha;
        indexBar.selectedEnd = indexBar.adapter.getSectionForPosition(lastVisibleItem);

        indexBar.invalidate();
    }
}
