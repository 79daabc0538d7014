/*
 * Host hooks: onDismiss on close or a downward fling, onBuy with the shown app from the buy
 * button.
 */
package com.lorbedex.launcher.recommend.activity;

import com.lorbedex.launcher.recommend.App;

public interface RecommendCallback {
    void onDismiss();

    void onBuy(App app);
}
