/*
 * Plays the zoom that brings the home screen back from an opened icon. The page or folder view
 * starts magnified so that the icon's cell fills the screen, then shrinks to normal size while
 * fading in. run takes the icon index and dock flag from its WeatherDismissAction and finds the
 * icon's cell from Home's current state. It turns that cell into a scale pivot and starts one
 * scale-plus-alpha AnimationSet on the chosen view.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.lorbedex.launcher.plus.launcher.FolderPage;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.HomeAnimationListener;
import com.lorbedex.launcher.plus.launcher.SpringBoardPage;

final class IconZoomAnimator implements Runnable {
    /**
     * Supplies the Home instance (through weatherItem), the icon index and whether the icon sits
     * in the dock.
     */
    final WeatherDismissAction params;

    IconZoomAnimator(WeatherDismissAction params) {
        this.params = params;
    }

    @Override
    public final void run() {
        float fromXValue;
        float fromYValue;
        Point loc = null;
        View fromView = null;
        Home home = this.params.weatherItem.home;
        int iconIndex = this.params.iconIndex;
        boolean isHotSeat = this.params.fromDock;
        // Only state 0 (springboard page) and state 3 (open folder) animate; every other state
        // returns before any animation is built.
        switch (home.state) {
            case 0:
                SpringBoardPage sbPage = home.getCurrentPage();
                if (sbPage != null) {
                    if (isHotSeat) {
                        loc = home.dock.getIconLocation(iconIndex);
                        // Dock icons are shifted by the dock's current vertical translation so the
                        // pivot follows where the dock is actually drawn.
                        loc.y = (int) (loc.y + com.nineoldandroids.view.ViewHelper.getTranslationY(home.dock));
                    } else {
                        loc = sbPage.getIconLocation(iconIndex);
                    }
                    sbPage.invalidate();
                    fromView = home.scrollView;
                    break;
                } else {
                    return;
                }
            case 1:
            case 2:
            case 4:
            default:
                return;
            case 3:
                FolderPage folderPage = home.getOpenFolder();
                // With no open folder, fromView stays null and the method ends without animating.
                if (folderPage != null) {
                    fromView = home.folderView;
                    loc = folderPage.getIconLocation(iconIndex);
                    // Centres the cell horizontally in the folder view; for example, a 900px-wide
                    // folder view and a 180px icon add 360 to x.
                    loc.x += (home.folderView.getWidth() - home.deviceProfile.iconWidth) / 2;
                    loc.y += (int) com.nineoldandroids.view.ViewHelper.getTranslationY(home.folderContainer);
                    folderPage.invalidate();
                    break;
                }
                break;
        }
        if (fromView != null) {
            float fromXLeft = loc.x;
            float fromXRight = loc.x + home.deviceProfile.cellWidth;
            float toXLeft = (home.deviceProfile.screenWidth / 2) - (home.deviceProfile.screenWidth / 2);
            float toXRight = (home.deviceProfile.screenWidth / 2) + (home.deviceProfile.screenWidth / 2);
            // The pivot is the fixed point of the linear map that sends the cell's edges onto the
            // screen's edges, divided by screen width. For example, with a 1080 screen and a 270
            // cell at x 270: (540*0 - 1080*270) / (540+0-270-1080) = 360, giving 0.333. Scaling by
            // 4 about 360 sends 270 to 0 and 540 to 1080.
            float pivotX = ((fromXRight * toXLeft) - (toXRight * fromXLeft)) / (((fromXRight + toXLeft) - fromXLeft) - toXRight) / home.deviceProfile.screenWidth;
            float fromYTop = loc.y;
            float fromYBottom = loc.y + home.deviceProfile.cellHeight;
            float toYTop = (home.deviceProfile.screenHeight / 2) - (home.deviceProfile.screenHeight / 2);
            float toYBottom = (home.deviceProfile.screenHeight / 2) + (home.deviceProfile.screenHeight / 2);
            // Same fixed-point pivot as pivotX, but vertical.
            float pivotY = ((fromYBottom * toYTop) - (toYBottom * fromYTop)) / (((fromYBottom + toYTop) - fromYTop) - toYBottom) / home.deviceProfile.screenHeight;
            // The start scale makes one cell fill the screen, for example 1920 / 480 = 4
            // vertically.
            float scaleX = home.deviceProfile.screenWidth / home.deviceProfile.cellWidth;
            float scaleY = home.deviceProfile.screenHeight / home.deviceProfile.cellHeight;
            // Style 2 skips the zoom and only fades.
            if (Home.animationStyle == 2) {
                fromXValue = 1.0f;
                fromYValue = 1.0f;
            } else {
                fromXValue = scaleX;
                fromYValue = scaleY;
            }
            // The pivot values are fractions of the view's own size, matching how pivotX and pivotY
            // are computed.
            Animation scale = new ScaleAnimation(fromXValue, 1.0f, fromYValue, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
            Animation alpha = new AlphaAnimation(0.0f, 1.0f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(scale);
            set.addAnimation(alpha);
            scale.setDuration(400L);
            // Styles 2, 3 and 4 fade in across the whole 400 ms; other styles stay transparent for
            // 200 ms and fade during the last 200 ms.
            if (Home.animationStyle != 2 && Home.animationStyle != 3 && Home.animationStyle != 4) {
                alpha.setStartOffset(200L);
                alpha.setDuration(200L);
            } else {
                alpha.setDuration(400L);
            }
            // The view is left untransformed once the set ends.
            set.setFillAfter(false);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setAnimationListener(new HomeAnimationListener(home));
            fromView.startAnimation(set);
        }
    }
}
