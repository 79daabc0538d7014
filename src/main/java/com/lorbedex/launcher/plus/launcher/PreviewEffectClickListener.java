/*
 * Handles a tap in the preview effect list. The tapped position becomes the adapter's selection,
 * the list is redrawn, the effect is applied to Home and a statistics event is logged.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

/**
 * Preview effect item click listener
 */
final class PreviewEffectClickListener implements AdapterView.OnItemClickListener {

    /**
     * The {@link Home} host
     */
    final Home home;

    /**
     * {@link PreviewEffectClickListener} construct
     *
     * @param home
     */
    PreviewEffectClickListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        home.effectAdapter.selected = position;
        home.effectAdapter.notifyDataSetChanged();
        home.applyPreviewEffect(position);

        // Statistic
        MobclickAgent.onEvent(home.getApplicationContext(),
                "preview_mode_effect",
                home.effectNames[position]);
    }

}
