/*
 * Starts an app's download from its grid cell and flies an icon from that cell to the download
 * folder. run finds the cell by package name and hides it. It measures both ends in window
 * coordinates, starts and logs the download, then primes the shared finish overlay and attaches a
 * scale, spin, fade and move animation to a new ImageView on it. When the flight ends,
 * DownloadFinishListener hides the overlay, replaces the cell and refreshes the grid. If the grid
 * has no child at the found index, nothing happens, download included.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.AppInstaller;
import com.lorbedex.launcher.recommend.resource.ResourceHelper;
import com.lorbedex.launcher.recommend.activity.view.DownLoadFinishAnimationListener;
import com.lorbedex.launcher.recommend.activity.view.DownLoadFinishView;

final class DownloadAnimationRunnable implements Runnable {
    final RecommendActivity activity;
    final App app;

    DownloadAnimationRunnable(RecommendActivity activity, App app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final void run() {
        // Grid index found by package name; it also picks the move offset and is passed to the
        // action log and the finish callback.
        int position = RecommendActivity.indexOfPackage(activity, app.getPackagename());
        app.setAppState(-1);
        // getChildAt returns null for an index outside the attached children, which skips
        // everything below.
        View itemView = activity.gridView.getChildAt(position);
        if (itemView != null) {
            // INVISIBLE rather than GONE keeps the cell's space, so neighbouring cells do not
            // shift during the flight.
            activity.gridView.getChildAt(position).setVisibility(View.INVISIBLE);
            itemView.invalidate();
            ImageView iconView = (ImageView) itemView.findViewById(activity.getIdRes("item_icon"));
            int[] location = new int[2];
            iconView.getLocationInWindow(location);
            int startX = location[0];
            // Start is the icon raised by 18 dp and end is the download folder raised by 10 dp,
            // both in window coordinates so they share one frame.
            int startY = location[1] - ViewUtils.dpToPx(activity, 18.0F);
            location = new int[2];
            activity.downloadFolder.getLocationInWindow(location);
            int endX = location[0];
            int endY = location[1] - ViewUtils.dpToPx(activity, 10.0F);
            Bitmap icon = app.getIcon(activity.getApplicationContext());
            // The app may have no bitmap; processIcon is applied only when one exists, and null is
            // passed on otherwise.
            if (icon != null) {
                icon = BitmapUtils.processIcon(icon);
            }

            AppInstaller.startDownload(activity, app);
            ActionLogger.logAction(activity, "ActionDownload", app.getPackagename(), position);
            activity.finishView.setVisibility(View.VISIBLE);
            activity.finishView.setMovedBitmap(icon);
            activity.finishView.startX = startX;
            activity.finishView.startY = startY;
            activity.finishView.endX = endX;
            activity.finishView.endY = endY;
            RecommendActivity.addShownBitmap(activity, icon);
            DownLoadFinishView finishView = activity.finishView;
            DownLoadFinishView.DownLoadFinishCallback callback = new DownloadFinishListener(this, position, itemView);
            // A new ImageView for each flight; the default drawable is decoded on the first flight
            // only and then cached on the overlay.
            finishView.movingIcon = new ImageView(finishView.context);
            if (finishView.defaultIcon == null) {
                Resources resources = finishView.context.getResources();
                ResourceHelper.init(finishView.context.getApplicationContext());
                finishView.defaultIcon = BitmapFactory.decodeResource(resources, ResourceHelper.getIdentifier(ResourceHelper.drawableType, "ku_ic_app_item_default"));
            }

            // The flying view shows the default drawable, while the app bitmap (or null) goes to
            // the overlay through setMovedBitmap.
            finishView.movingIcon.setImageBitmap(finishView.defaultIcon);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewUtils.dpToPx(finishView.context, 60.0F), ViewUtils.dpToPx(finishView.context, 60.0F));
            int left = finishView.startX;
            int top = finishView.startY;
            // A 60 dp square placed at the start point by its left and top margins; the right and
            // bottom margins add the default bitmap's size, e.g. start (100, 400) with a 120x120
            // bitmap gives 100, 400, 220, 520.
            params.setMargins(left, top, finishView.defaultIcon.getWidth() + left, finishView.defaultIcon.getHeight() + top);
            finishView.addView(finishView.movingIcon, params);
            AnimationSet animationSet = new AnimationSet(true);
            // Shrinks to 30% around the view's centre. It runs alongside a full turn and a fade to
            // transparent, each lasting 1000 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.3F, 1.0F, 0.3F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(1000L);
            scaleAnimation.setFillAfter(true);
            animationSet.addAnimation(scaleAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setFillAfter(true);
            animationSet.addAnimation(rotateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(1000L);
            animationSet.addAnimation(alphaAnimation);
            float offset = 0.0F;
            // Offset by position modulo 3: 300 for 0, 200 for 1, 100 for 2; e.g. position 7 gives
            // 7 % 3 = 1 and so 200.
            if (position % 3 == 0) {
                offset = 300.0F;
            } else if (position % 3 == 1) {
                offset = 200.0F;
            } else if (position % 3 == 2) {
                offset = 100.0F;
            }

            // Travel is end minus start on each axis, e.g. start (100, 400) and end (40, 1200)
            // move the icon by (-60, 800).
            animationSet.addAnimation(DownLoadFinishView.createMoveAnimation(finishView.endX - finishView.startX, finishView.endY - finishView.startY, offset, new AccelerateDecelerateInterpolator()));
            animationSet.setFillAfter(true);
            // When the set ends, this listener calls DownloadFinishListener, which carries the
            // position and the hidden cell.
            animationSet.setAnimationListener(new DownLoadFinishAnimationListener(finishView, callback));
            finishView.movingIcon.setAnimation(animationSet);
        }

    }
}
