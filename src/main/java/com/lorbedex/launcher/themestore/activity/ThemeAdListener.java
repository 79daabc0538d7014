/*
 * Handles native ad results for ThemeActivity. When ads arrive, it takes the first campaign and,
 * if that campaign has an image URL, builds an ad card from mob_ad_unit. It puts the card in the
 * activity's bigShowLayout, slides it in, and registers the big picture with the native handler
 * together with the campaign. It then preloads further native ads whatever the result. A click on
 * an ad hides the card, while load errors and frame results are ignored.
 */
package com.lorbedex.launcher.themestore.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ThemeAdListener implements MvNativeHandler.NativeAdListener {
    final ThemeActivity themeActivity;

    ThemeAdListener(ThemeActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onAdFramesLoaded(List<Frame> frames) {
    }

    @Override
    public final void onAdLoaded(List<Campaign> list, int templateType) {
        // A null or empty list skips the card but still reaches the preload below, leaving
        // activity.campaign unchanged.
        if (list != null && list.size() > 0) {
            themeActivity.campaign = list.get(0);
            // Campaigns without a big image URL get no card, though they are still stored in
            // activity.campaign.
            if (themeActivity.campaign.getImageUrl() != null) {
            	ThemeActivity activity = themeActivity;
            	Campaign campaign = activity.campaign;
                View adView = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.mob_ad_unit, null);
                ImageView icon = (ImageView) adView
                        .findViewById(R.id.mobIcon);
                TextView title = (TextView) adView
                        .findViewById(R.id.mobTitle);
                TextView body = (TextView) adView
                        .findViewById(R.id.mobBody);
                ImageView bigPic = (ImageView) adView
                        .findViewById(R.id.mob_big_pic);
                title.setText(campaign.getAppName());
                body.setText(campaign.getAppDesc());

            	// The image loader is initialised before the two loadImage calls, each of which is
            	// given the view, the URL and a drawable resource.
            	ThemeUtils.initImageLoader();
                ThemeUtils.loadImage(icon, campaign.getIconUrl(), R.drawable.ic_launcher);
                ThemeUtils.loadImage(bigPic, campaign.getImageUrl(), R.drawable.img_loading);

                activity.bigShowLayout.addView(adView);
                // The card starts offset downward by the layout's current height and moves to its
                // resting place; for a 400 px high area, it begins 400 px below and rises over
                // 1200 ms.
                TranslateAnimation animation = new TranslateAnimation(0, 0, activity.bigShowLayout.getHeight(), 0);
                animation.setDuration(1200);
                animation.setAnimationListener(new ThemeAnimationListener(activity));
                activity.bigShowLayout.startAnimation(animation);
                new StringBuilder("campaign = ")
                        .append(campaign.getType());
                activity.nativeHandler.registerView(bigPic,
                        campaign);
            }
        }
        // This preload runs on every onAdLoaded call, after any card has been added.
        ThemeActivity activity = themeActivity;
        MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", activity.nativeUnitId);
        preloadMap.put("ad_num", 5);
        preloadMap.put("isPreloadImg", true);
        List<MvNativeHandler.Template> supportedTemplates = new ArrayList<MvNativeHandler.Template>();
        supportedTemplates.add(new MvNativeHandler.Template(2, 1));
        preloadMap.put("native_info", MvNativeHandler.getTemplateString(supportedTemplates));
        mobVistaSDK.preload(preloadMap);
    }

    @Override
    public final void onAdLoadError(String message) {
    }

    @Override
    public final void onAdClick(Campaign campaign) {
        // A clicked ad removes the card from bigShowLayout and hides the area.
        themeActivity.hideAdView();
    }
}
