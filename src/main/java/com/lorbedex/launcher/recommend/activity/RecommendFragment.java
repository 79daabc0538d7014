/*
 * Product popup that shows one recommended app: title, icon, description, buy and close buttons,
 * and an auto-advancing pager of its images. The app comes from the fragment arguments, and clicks
 * and downward flings report through callback, which must be set before either happens.
 * Auto-scroll runs on a scheduler thread created in onStart and shut down in onStop; it advances
 * currentPage and leaves the pager move to pageHandler. Touches reach the gesture detector only
 * between onResume and onPause, while touchInterceptor is in the host activity's touch listener
 * list.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbedex.launcher.recommend.App;
import com.lorbedex.launcher.recommend.resource.ResourceHelper;
import com.lorbedex.launcher.recommend.activity.view.DotPagerView;
import com.lorbedex.launcher.recommend.activity.view.FixedDurationScroller;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RecommendFragment extends Fragment implements View.OnClickListener {
    Context context;
    private ImagePagerAdapter pagerAdapter;
    public ImageLoader imageLoader;
    private String[] imageUrls;
    ViewPager viewPager;
    private TextView titleView;
    private LinearLayout descriptionContainer;
    private LinearLayout buyButton;
    private ImageView closeButton;
    DotPagerView dotsView;
    private App app;
    private RelativeLayout topContainer;
    RecommendCallback callback;
    private ScheduledExecutorService scheduler;
    /**
     * Number of image URLs; it sizes the dot indicator and is the wrap-around modulus for
     * auto-scroll.
     */
    private int imageCount = 0;
    /**
     * Next page for auto-scroll. AutoScrollTask writes it on the scheduler thread,
     * PageChangeListener on swipes, and onPause resets it to 0.
     */
    int currentPage = 0;
    /**
     * Kept so that onPause removes the same instance onResume added.
     */
    RecommendActivity.TouchListener touchInterceptor;
    GestureDetector gestureDetector = new GestureDetector(this.getActivity(), new GestureListener(this));
    /**
     * Built with the fragment, so it is bound to the looper of the thread that constructs it.
     */
    private Handler pageHandler = new PageHandler(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        this.imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is configured once per process; later fragments reuse that
        // configuration.
        if (!this.imageLoader.isInited()) {
            ImageLoaderConfiguration.Builder builder = (new ImageLoaderConfiguration.Builder(this.context)).denyCacheImageMultipleSizesInMemory();
            builder.writeDebugLogs();
            // MD5-named disk cache files and LIFO task order, so the images requested most
            // recently start loading first; one size per image is kept in memory.
            ImageLoaderConfiguration.Builder orderedBuilder = builder.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO);
            orderedBuilder.writeDebugLogs();
            ImageLoaderConfiguration configuration = orderedBuilder.build();
            ImageLoader.getInstance().init(configuration);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new interceptor on each resume, added to the activity's touch listener list and
        // removed again in onPause.
        this.touchInterceptor = new TouchDelegateImpl(this);
        ((RecommendActivity) this.getActivity()).touchListeners.add(this.touchInterceptor);
    }

    /**
     * Resolves an id resource by name through ResourceHelper, which is initialised on every call;
     * getLayoutRes below does the same for layouts.
     */
    private int getIdRes(String name) {
        ResourceHelper.init(this.getActivity().getApplicationContext());
        return ResourceHelper.getIdentifier(ResourceHelper.idType, name);
    }

    private int getLayoutRes(String name) {
        ResourceHelper.init(this.getActivity().getApplicationContext());
        return ResourceHelper.getIdentifier(ResourceHelper.layoutType, name);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(this.getLayoutRes("ku_recommend_product_activity_new"), container, false);
        // The arguments must carry a Parcelable app under recommend_product_app; its image URLs
        // set the page count for the dots and auto-scroll.
        this.app = this.getArguments().getParcelable("recommend_product_app");
        this.imageUrls = this.app.getImageUrls();
        this.imageCount = this.imageUrls.length;
        this.dotsView = (DotPagerView) rootView.findViewById(this.getIdRes("image_pager_dots_container"));
        this.dotsView.setTotalCount(this.imageCount);
        this.pagerAdapter = new ImagePagerAdapter(this.getActivity(), this.imageUrls, this.imageLoader);
        this.topContainer = (RelativeLayout) rootView.findViewById(this.getIdRes("product_top_container"));
        this.viewPager = (ViewPager) rootView.findViewById(this.getIdRes("product_image_pager"));
        ViewPager pager = this.viewPager;
        // Swap the pager's private scroller for one with a fixed scroll duration
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext(), new AccelerateInterpolator());
            // 400 ms per page change; if the field lookup or set fails, the error is printed and
            // the pager keeps its own scroller.
            scroller.duration = 400;
            scrollerField.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
        this.titleView = (TextView) rootView.findViewById(this.getIdRes("product_title"));
        this.closeButton = (ImageView) rootView.findViewById(this.getIdRes("recommend_fragment_close"));
        this.descriptionContainer = (LinearLayout) rootView.findViewById(this.getIdRes("product_description_container"));
        View descriptionView = inflater.inflate(this.getLayoutRes("ku_recommend_product_popup_description_partial"), null);
        this.descriptionContainer.removeAllViews();
        this.descriptionContainer.addView(descriptionView);
        if (this.app != null) {
            this.titleView.setText(this.app.getName());
            TextView headlineView = (TextView) this.descriptionContainer.findViewById(this.getIdRes("headline"));
            TextView bodyView = (TextView) this.descriptionContainer.findViewById(this.getIdRes("body"));
            ImageView photoView = (ImageView) this.descriptionContainer.findViewById(this.getIdRes("photo"));
            this.buyButton = (LinearLayout) this.descriptionContainer.findViewById(this.getIdRes("buy_button"));
            headlineView.setText(this.app.getName());
            SpannableString label = new SpannableString("介绍： ");
            // Only characters 0 to 2 of the label turn blue; the rest of it and the description
            // keep the default colour. An empty description shows a fixed placeholder instead.
            label.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!this.app.getDescription().equals("")) {
                bodyView.setText(TextUtils.concat(label, this.app.getDescription()));
            } else {
                bodyView.setText("暂无简介");
            }

            Bitmap icon = this.app.getIcon(this.getActivity().getApplicationContext());
            // Apps without a bitmap show the packaged default drawable.
            if (icon == null) {
                Resources resources = this.getResources();
                ResourceHelper.init(this.getActivity().getApplicationContext());
                icon = BitmapFactory.decodeResource(resources, ResourceHelper.getIdentifier(ResourceHelper.drawableType, "ku_ic_app_item_default"));
            }

            photoView.setImageBitmap(icon);
        }

        // Both buttons route to onClick, which tells them apart by resolved id.
        this.buyButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.getIdRes("buy_button")) {
            this.callback.onBuy(this.app);
        } else if (view.getId() == this.getIdRes("recommend_fragment_close")) {
            this.callback.onDismiss();
        }

    }

    @Override
    public final void onStart() {
        // A new single-thread scheduler on each start: the first advance comes 1 s after onStart,
        // then one every 5 s.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleAtFixedRate(new AutoScrollTask((byte) 0), 1L, 5L, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public final void onStop() {
        // Shutdown cancels the periodic task, so no advance fires after onStop; the next onStart
        // builds a new scheduler.
        this.scheduler.shutdown();
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // After a pause, the next tick counts from page 0, so it moves the pager to page 1.
        this.currentPage = 0;
        ((RecommendActivity) this.getActivity()).touchListeners.remove(this.touchInterceptor);
    }

    private final class AutoScrollTask implements Runnable {
        private AutoScrollTask() {
        }

        AutoScrollTask(byte unused) {
            this();
        }

        @Override
        public final void run() {
            // Wraps at the image count, e.g. with 4 images page 3 advances to 0.
            RecommendFragment.this.currentPage = (RecommendFragment.this.currentPage + 1) % RecommendFragment.this.imageCount;
            RecommendFragment.this.pageHandler.obtainMessage().sendToTarget();
        }
    }
}
