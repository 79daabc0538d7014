package com.lorbedex.launcher.plus.launcher.utilities;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;

final class AdLoadedRunnable
    implements Runnable
{
    final FloatAdListener listener;
    final com.duapps.ad.e adData;

    AdLoadedRunnable(FloatAdListener floatadlistener, com.duapps.ad.e adnativeadinfo)
    {
        listener = floatadlistener;
        adData = adnativeadinfo;
    }

    @Override
    public final void run()
    {
        // The layout is inflated with no parent, so its root gets no layout params from a
        // container; its size and position come from owner.layoutParams when the window is added.
        listener.owner.adView = LayoutInflater.from( LauncherApp.appContext ).inflate(R.layout.news_ad_layout, null);
        listener.owner.adLayout = listener.owner.adView.findViewById(R.id.ad_layout_view);
        ImageView imageview = (ImageView)listener.owner.adView.findViewById(R.id.charge_card_icon);
        TextView textview = (TextView)listener.owner.adView.findViewById(R.id.charge_card_name);
        RatingBar ratingbar = (RatingBar)listener.owner.adView.findViewById(R.id.charge_card_rating);
        listener.owner.closeButton = (ImageView)listener.owner.adView.findViewById(R.id.charge_ad_close);
        listener.owner.closeButton.setOnClickListener(new AdCloseListener(listener.owner));
        // Home's imageLoader is non-null here because the FloatAdView constructor creates it when
        // it is missing.
        LauncherApp.getInstance().getHome().imageLoader.displayImage(adData.d(),
                new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageview), null, null);
        textview.setText(adData.c());
        ratingbar.setRating(adData.f());
        listener.owner.adData.a(listener.owner.adLayout);
        // addView shows the window at once, so every child view must be filled before this call.
        listener.owner.windowManager.addView(listener.owner.adView, listener.owner.layoutParams);
    }
}
