/*
 * Shows one TrendingNews article in a WebView, with a banner ad and a back button. onAttach reads
 * the article from the arguments, and onCreateView builds the ad and WebView and loads the
 * article's URL. onPause and onResume forward to the WebView through reflection, and onDestroy
 * hides the WebView and hands its destruction to a delayed TrendingDestroyTask. webView and
 * progressText are package-visible because those helper classes use them.
 */
package com.lorbedex.launcher.plus.launcher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jamal.app.xsearch.model.TrendingNews;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lorbedex.launcher.plus.launcher.R;

public final class TrendingDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity, saved in onAttach; it is used to build the ad views and to send the back
     * broadcast.
     */
    private Context context;
    private AdView adView;
    private TrendingNews news;
    private View rootView;
    private RelativeLayout bannerContainer;
    private ImageView backButton;
    WebView webView;
    TextView progressText;
    private com.lorbedex.launcher.plus.launcher.utilities.FloatAdView floatAdView = null;
    /**
     * True only between a forwarded WebView pause and the next resume.
     */
    private boolean resumedFromPause = false;

    @Override // android.support.v4.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Turns on hardware acceleration for the whole host window when the parsed SDK level is 14
        // or more.
        if (getSdkVersion() >= 14) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Arguments must exist. Without the trending_bundle key, news stays null and onCreateView
        // throws at getUrl.
        if (getArguments().containsKey("trending_bundle")) {
            this.news = (TrendingNews) getArguments().getSerializable("trending_bundle");
        }
    }

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.trending_details_layout, container, false);
        this.progressText = (TextView) this.rootView.findViewById(R.id.trending_details_progress);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.trending_details_back);
        this.backButton.setOnClickListener(this);
        this.bannerContainer = (RelativeLayout) this.rootView.findViewById(R.id.trending_details_banner);
        this.adView = new AdView(this.context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // The listener is attached before the view is added and before loadAd runs.
        this.adView.setAdListener(new TrendingAdListener(this));
        this.bannerContainer.addView(this.adView);
        this.adView.loadAd();
        this.webView = (WebView) this.rootView.findViewById(R.id.trending_details_webview);
        // Below API 19, images stay off until onPageFinished in TrendingWebViewClient turns them
        // on.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            this.webView.getSettings().setLoadsImagesAutomatically(false);
        }
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.requestFocus();
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        // No-cache mode makes each load go to the network, and clearCache(false) empties only the
        // in-memory cache, keeping disk files.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.clearCache(false);
        // TrendingWebViewClient keeps link taps in this WebView; TrendingChromeClient writes
        // progress into progressText.
        this.webView.setWebViewClient(new TrendingWebViewClient(this));
        this.webView.setWebChromeClient(new TrendingChromeClient(this));
        this.webView.loadUrl(this.news.getUrl());
        this.floatAdView = new com.lorbedex.launcher.plus.launcher.utilities.FloatAdView(this.context);
        return this.rootView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Only the back button registers this listener; a tap sends the
        // action_launcher_remove_web_detail broadcast rather than removing the fragment itself.
        if (v == this.backButton) {
            Intent intent = new Intent("action_launcher_remove_web_detail");
            context.sendBroadcast(intent);
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // The WebView is hidden now but destroyed only after ViewConfiguration's zoom-controls
            // timeout, on the main thread, by TrendingDestroyTask, which also nulls the field.
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.setVisibility(View.GONE);
            long delay = ViewConfiguration.getZoomControlsTimeout();
            new Handler(Looper.getMainLooper()).postDelayed(new TrendingDestroyTask(this), delay);
        }
        if (this.adView != null) {
            // The ad is removed from its container before it is destroyed.
            this.bannerContainer.removeView(this.adView);
            this.adView.destroy();
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override // android.support.v4.app.Fragment
    public final void onPause() {
        super.onPause();
        try {
            if (this.webView != null) {
                // Calls WebView.onPause reflectively. If the call throws, the exception is printed
                // and the flag stays false, so onResume will not forward either.
                this.webView.getClass().getMethod("onPause").invoke(this.webView, (Object[]) null);
                this.resumedFromPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onResume() {
        super.onResume();
        try {
            // Resume is forwarded only after a forwarded pause, and the flag resets even if
            // webView has been nulled in the meantime.
            if (this.resumedFromPause) {
                if (this.webView != null) {
                    this.webView.getClass().getMethod("onResume").invoke(this.webView, (Object[]) null);
                }
                this.resumedFromPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Parses the Build.VERSION.SDK string; a non-numeric value gives 0, which fails the level
     * check in onAttach.
     */
    private static int getSdkVersion() {
        int version;
        try {
            version = Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            version = 0;
        }
        return version;
    }
}
