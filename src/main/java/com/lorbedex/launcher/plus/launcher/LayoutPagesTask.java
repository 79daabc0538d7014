/*
 * Lays the home pages out again for a new screen size, then returns to page pageIndex. It waits
 * until the orientation matches the device profile. It then dismisses the folder when state is 3,
 * remeasures, drops the icon provider's caches, sets each page's width to pageWidth and rebuilds
 * the page back buffers. The scroll to pageIndex is done at once and again from a posted
 * ScrollAfterLayoutTask.
 */
package com.lorbedex.launcher.plus.launcher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @Description: 页面布局
 */
final class LayoutPagesTask implements Runnable {

    LayoutPagesTask(Home pHome, int pIndex) {
        this.home = pHome;
        this.pageIndex = pIndex;
    }

    public final void run() {
        // pIsPortrait is true when the view is taller than wide. Layout proceeds only once this
        // matches bounds.portrait, and it reposts itself with no delay until then.
        boolean pIsPortrait = this.home.rootLayout.getHeight() > this.home.rootLayout.getWidth();
        if(this.home.deviceProfile.portrait != pIsPortrait) {
            // 方向尚未切换完成，稍后重试
            this.home.handler.post(this);
        } else {
            if(this.home.state == 3) {
                this.home.springBoard.dismissFolder();
            }
            Home.remeasure(this.home);
            IconDrawableProvider pProjector = this.home.iconProvider;
            // Both caches are dropped before the pages are resized.
            pProjector.iconCache = null;
            pProjector.labelCache = null;

            for(int pCount = 0; pCount < this.home.pageContainer.getChildCount(); ++pCount) {
                View pPage = this.home.pageContainer.getChildAt(pCount);
                LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams)pPage.getLayoutParams();
                pLayoutParams.width = this.home.pageWidth;
                pPage.setLayoutParams(pLayoutParams);
                // Back buffers are released only while memory is not low and the profile does not
                // disable them; the same test guards the pool rebuild below.
                if(!LauncherApp.lowMemory && pPage instanceof SpringBoardPage && !this.home.deviceProfile.backBufferDisabled) {
                    SpringBoardPage pRelativePage = (SpringBoardPage)pPage;
                    pRelativePage.releaseBackBuffer();
                }
            }

            if(!LauncherApp.lowMemory && !this.home.deviceProfile.backBufferDisabled) {
                // Old buffers are recycled before the pool is set up for the new size.
                this.home.bitmapPool.recycleAll();
                BitmapPool pBitmapPool = this.home.bitmapPool;
                // The buffer width is the left padding plus the cells and the gaps between them,
                // plus the largest of right padding, badge overflow and label overflow. The height
                // is the top padding plus the cells and their gaps plus the bottom padding. E.g. 4
                // columns of 100 with gap 10 and left padding 20 give 20 + 400 + 30 = 450 before
                // the right-hand term.
                CellBounds pBounds = this.home.deviceProfile;
                // 按网格尺寸重新计算页面缓冲区的宽高
                pBitmapPool.configure(3, Math.max(Math.max(pBounds.paddingRight, pBounds.badgeOverflowX), pBounds.labelOverflowX) + (pBounds.paddingLeft + pBounds.cellWidth * pBounds.columns + pBounds.horizontalGap * (pBounds.columns - 1)), pBounds.paddingBottom + (pBounds.paddingTop + pBounds.cellHeight * pBounds.rows + pBounds.verticalGap * (pBounds.rows - 1)), Bitmap.Config.ARGB_8888);
            }

            if(this.home.backgroundLayer != null) {
                this.home.backgroundLayer.reset();
            }

            // E.g. pageIndex 2 with pageWidth 720 scrolls to x 1440. The repeat is posted to the
            // scroll view so that it runs after the layout that setLayoutParams requested.
            this.home.scrollView.scrollTo(this.pageIndex * this.home.pageWidth, 0);
            this.home.scrollView.post(new ScrollAfterLayoutTask(this));
        }
    }

    final Home home;
    final int pageIndex;
}
