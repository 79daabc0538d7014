/*
 * Maps gestures from ShowSearcherScrollView to Home. An upward push opens the menu, and swipes
 * left, right and down run the gesture action stored under the matching PrefKeys entry.
 */
package com.lorbedex.launcher.plus.launcher;

import com.umeng.analytics.MobclickAgent;

/**
 * {@link com.lorbedex.launcher.plus.launcher.ShowSearcherScrollView.OnGestureListener} implementation
 */
final class SearcherScrollListener implements ShowSearcherScrollView.OnGestureListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link SearcherScrollListener} construct
     *
     * @param home
     */
    SearcherScrollListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onPushMenuUp() {
        // The event is logged only when showMenu reports that the menu was shown.
        if (home.showMenu()) {
            MobclickAgent.onEvent(home, "m_show_menu_by_up_push");
        }
    }

    @Override
    public final void onSwipeLeft() {
        home.runGestureAction(PrefKeys.SWIPE_LEFT);
    }

    @Override
    public final void onSwipeRight() {
        home.runGestureAction(PrefKeys.SWIPE_RIGHT);
    }

    @Override
    public final void onSearcherHidden() {
        // The searcher-hidden action runs only while state is 0 and rotation is disabled.
        if (home.state == 0 && !home.deviceProfile.rotationEnabled) {
            home.runGestureAction(PrefKeys.SEARCHER_HIDDEN);
        }
    }

    @Override
    public final void onSwipeDown() {
        home.runGestureAction(PrefKeys.SWIPE_DOWN);
    }

}
