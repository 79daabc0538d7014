/*
 * Shows the shake hint at most once per activity; MainHandler posts it one second after each
 * non-empty load. It is skipped when already shown or when the saved opt-out flag is true.
 * Otherwise the stub is inflated and its touch blocker, opt-out checkbox and close button are
 * wired.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Context;
import android.view.ViewStub;
import android.widget.CheckBox;

final class ShakeLayoutRunnable implements Runnable {
    final RecommendActivity activity;

    ShakeLayoutRunnable(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean noMoreShow = activity.getSharedPreferences("recommend_no_more_show", Context.MODE_PRIVATE).getBoolean("RECOMMEND_NO_MORE_SHOW", false);
        if (!activity.shakeLayoutShown && !noMoreShow) {
            // Set before inflating, since a ViewStub can be inflated only once.
            activity.shakeLayoutShown = true;
            ViewStub stub = (ViewStub) activity.findViewById(activity.getIdRes("recommend_shake_layout"));
            stub.inflate();
            activity.findViewById(activity.getIdRes("recommend_shake_linearlayout")).setOnTouchListener(new TouchBlockListener(activity));
            ((CheckBox)activity.findViewById(activity.getIdRes("recommend_cb_nomore"))).setOnCheckedChangeListener(new CheckedChangeListener(activity));
            activity.findViewById(activity.getIdRes("recommend_shake_btn")).setOnClickListener(new CloseClickListener(activity, stub));
        }

    }
}
