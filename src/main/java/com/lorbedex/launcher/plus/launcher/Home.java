package com.lorbedex.launcher.plus.launcher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.duapps.ad.DuNativeAd;
import com.lorbedex.launcher.apps.weather.utils.WidgetReceiver;
import com.lorbedex.launcher.common.BitmapUtils;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.launcher.intro.IntroActivity;
import com.lorbedex.launcher.plus.launcher.activity.BadgeAppSettingsActivity;
import com.lorbedex.launcher.plus.launcher.customitem.ClockItemConfig;
import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;
import com.lorbedex.launcher.plus.launcher.fragment.GuideDialogFragment;
import com.lorbedex.launcher.plus.launcher.utilities.HorizontalListView;
import com.lorbedex.launcher.plus.launcher.utilities.WallpaperHelper;
import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.bean.ThemeLoader;
import com.lorbedex.launcher.plus.launcher.utilities.Util;
import com.lorbedex.launcher.plus.launcher.view.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The home screen: the installed apps as icons on pages that scroll sideways, the first ones in
 * the dock below them. Where everything sits is kept in AppDatabase; the icons are drawn by
 * IconCreator through the applied theme.
 */
public class Home extends FragmentActivity implements GuideDialogFragment.GuideCallbacks {
    /** Set while a search result is being located: page flings are ignored meanwhile. */
    public static boolean isLocating;
    /** Hides the drag icons of all items. */
    public static boolean suppressDragIcon;

    public CellBounds deviceProfile;
    public Handler handler;
    public AppDatabase appDatabase;
    /** Tells the apps with a predefined icon apart. */
    public static AppFilter appClassifier = new AppFilter();
    public FontProvider fontProvider;
    public IconCreator iconCreator;
    public IconDrawableProvider iconProvider;
    public final BitmapPool bitmapPool = new BitmapPool();

    public FrameLayout rootLayout;
    public LinearLayout contentView;
    public PageScrollView scrollView;
    /** Its children are an empty edge page, pages 1..getPageCount() and another empty edge page. */
    public LinearLayout pageContainer;
    public DockBar dock;
    public HomeItemSink springBoard;
    GestureDetector gestureDetector;
    public Scroller flingScroller;
    public Scroller snapScroller;

    /** How the weather popup's zoom runs: 0 zoom with a late fade, 1 fade then zoom, 2 fade only, 3 and 4 animated values. */
    public static int animationStyle;
    /** The open folder's grid, over the pages in folderContainer. */
    public FolderPage folderView;
    public FrameLayout folderContainer;
    /** Set while the pages are zoomed out behind a popup. */
    public boolean zoomedOut;
    public boolean inTransition;
    public boolean blurDisabled;
    public Bitmap blurredWallpaper;
    public PopupWindow popup;

    /** Edit mode, the drag of an icon, and the start of the jiggle. */
    public final EditMode editMode = new EditMode();
    public DragController dragController;
    final HomeTasks tasks = new HomeTasks(this);
    /** The page where edit mode began (0 the dock), or -1. */
    public int jigglePageIndex = -1;
    public ValueAnimator jiggleAnimator;
    /** Where the dragged icon sits in its page, or the slot kept for it; -1 when none. */
    public Integer pendingPushIndex = -1;
    /** The folder an icon is being dragged out of. */
    public FolderItem draggedFolder;
    public boolean folderHovering;
    /** The view redrawn when an icon's state changes. */
    public View iconHost;
    /** The dim over the pages while a folder is open. */
    public View overlayView;
    /** A still picture of the home screen shown while a folder opens or closes. */
    public ImageView folderBackground;
    public final BackgroundLayer backgroundLayer = new BackgroundLayer();
    FolderTitleView folderTitle;
    LinearLayout folderPanel;
    /** Set by a reset to default, whose reload then starts from an empty layout. */
    public boolean resetToDefault;
    /** Hears the Gmail unread count of the account chosen in the badge settings; null until it is registered. */
    public ContentObserver gmailObserver;

    public int pageWidth;
    /** The page shown, from 1. */
    public int currentPage = 1;
    /** 1 while loading, 0 once the pages are shown. */
    public int state = 1;
    public boolean loaded;
    public LoadTask loadTask;
    final List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    ApplicationsIntentReceiver applicationsReceiver;
    /** Fetches the weather item's weather when it asks, and as the time and the network change. */
    WidgetReceiver weatherReceiver;

    /** The settings' changes: titles and icon size draw every icon again, a new icon row rebuilds the layout. */
    HomeRefreshReceiver refreshReceiver;
    LayoutResetReceiver resetReceiver;
    /** What a settings broadcast asks Home to apply (applyPendingChanges). */
    public final PendingChanges pendingChanges = new PendingChanges();
    /** The online parts of the settings (the about counter) are on. */
    public boolean cloudEnabled = true;
    /** The automatic update check and the cleanup, each time Home shows (HomeCleanupRunnable). */
    final Runnable cleanupRunnable = new HomeCleanupRunnable(this);

    /** The preference screen's settings (allowShortcut: other apps may put shortcuts on Home). */
    public SharedPreferences prefs;
    /** Other apps' shortcuts, the recommended entries, the theme change and the screen angle. */
    ShortcutCreatedReceiver shortcutReceiver;
    RecommendReceiver recommendReceiver;
    LayoutFlagReceiver themeReceiver;
    OrientationReceiver angleReceiver;
    /** Asks for a new unread-messages count when the messages change. */
    SettingsChangeObserver messagesObserver;
    /** The counts on the phone, messages and Gmail icons and the calendar's day (PeriodicUpdateRunnable). */
    public final IconUpdates iconUpdates = new IconUpdates();
    final Runnable periodicUpdate = new PeriodicUpdateRunnable(this);
    /** Set while Home is not shown: the periodic update waits. */
    public boolean stopped = true;
    /** The feature item (AppItem.kind 8) and the source of its data: nothing in the tree makes either. */
    public boolean skipItemScan;
    public FeatureSource featureSource;
    /** Home's native ad (DU) once one has loaded, and the view that shows it. */
    public com.duapps.ad.e nativeAd;
    public AdView adView;

    /** Search: the strip that holds the pages under the searcher, its bar, its results and the search running. */
    public static boolean hasLocated;
    public ShowSearcherScrollView searchPager;
    public SearchLayout searchLayout;
    public SearchBar searchBar;
    public SearchList searchList;
    public ContentResolver searchProvider;
    public DelayedTask pendingSearch;
    public SearchTask searchTask;
    /** The news page, over the empty page left of page 1, and the image loader of its details' float ad. */
    public NegativeLayout negativeLayout;
    public ImageLoader imageLoader;
    /** The preview mode's page scale, and the pages' offset from a page's start while it runs. */
    public float pageScale;
    public int scrollOffset;
    /**
     * Preview mode (state 7): the pages scaled down over a panel of lists, one for each of its tabs
     * (effects, themes, wallpapers, tools, other toggles). The names are the lists' event labels.
     */
    View previewPanel;
    HorizontalListView previewList;
    public EffectListAdapter effectAdapter;
    public String[] effectNames;
    public ThemeListAdapter themeAdapter;
    public List<Theme> themes;
    ArrayAdapter<ItemInfo> wallpaperAdapter;
    ToolsListAdapter toolsAdapter;
    public final String[] toolNames = {"sys_settings", "launcher_settings", "gesture_settings", "ad_wall"};
    public OtherListAdapter previewAdapter;
    public List<ItemInfo> previewItems;
    public final String[] previewEventNames = {"default_launcher", "notification_toggle", "lockscreen", "feedback"};
    /** Added to the address of a market page that Home opens; none. */
    public String marketParams;
    /** When the last page animation started, and when the last touch came. */
    public long animationStartTime;
    public long lastEventTime;
    /** The tilt effect (key_y_rotate_effect_enable): the accelerometer's tilt shifts the pages. */
    public TiltOrientationTracker orientationListener;
    /** The debounced refreshes: 100 ms after the last touch with the swing effect, and 300 ms after it. */
    final Runnable homeRefreshRunnable = new HomeRefreshRunnable(this);
    final Runnable delayedRefreshRunnable = new DelayedRefreshRunnable(this);

    /** The swing effect: the icons of the page shown swing for a second. */
    public final Runnable swingRunnable = new Runnable() {
        public void run() {
            SpringBoardPage page = getCurrentPage();
            if (page != null && !editMode.isEditing()) {
                page.jiggle();
                handler.postDelayed(swingStopRunnable, 1000);
            }
        }
    };
    public final Runnable swingStopRunnable = new Runnable() {
        public void run() {
            if (!editMode.isEditing()) {
                for (SpringBoardPage page : allPages()) {
                    page.unjiggle();
                }
            }
        }
    };

    /** Redraws the clock's page while Home is shown, so that its hands move. */
    final Runnable clockTick = new Runnable() {
        public void run() {
            handler.post(new ClockValidateTask(springBoard));
            handler.postDelayed(this, ClockItemConfig.refreshInterval);
        }
    };

    /** Frees what can be drawn again: the pages' back buffers and the pool's bitmaps. */
    public final Runnable lowMemoryTask = new Runnable() {
        public void run() {
            LauncherApp.lowMemory = true;
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                ((SpringBoardPage) pageContainer.getChildAt(i)).releaseBackBuffer();
            }
            bitmapPool.recycleAll();
        }
    };

    public interface ScrollListener {
        void onScroll(int curX);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApp app = (LauncherApp) getApplication();
        app.homeRef = new WeakReference<Home>(this);
        this.handler = new Handler();
        ClockItemConfig.refreshInterval = PreferenceHelper.loadBoolean(this, "clock_draw_second", true) ? 1000 : 60000;
        this.flingScroller = new Scroller(this);
        this.snapScroller = new Scroller(this);
        this.deviceProfile = new CellBounds(this);
        this.pageWidth = this.deviceProfile.pageWidth;
        boolean firstStart = !getDatabasePath(LauncherApp.launcherMode).exists();
        if (app.homeModel == null) {
            app.homeModel = new AppDatabase(app);
        }
        this.appDatabase = app.homeModel;
        this.fontProvider = new FontProvider();
        this.iconCreator = new IconCreator(this, this.deviceProfile, appClassifier, this.fontProvider, this.appDatabase);
        this.iconProvider = new IconDrawableProvider(this, this.deviceProfile, this.fontProvider, this.iconCreator);
        this.iconCreator.cacheSlot = new IconCacheSlot(this.deviceProfile, this.iconProvider);
        this.bitmapPool.configure(3, this.deviceProfile.pageWidth, this.deviceProfile.pageHeight, Bitmap.Config.ARGB_8888);
        IconLoader loader = IconLoader.getInstance();
        loader.creator = this.iconCreator;
        loader.callback = new IconLoader.Callback() {
            public void onLoaded(AppItem item) {
                springBoard.onIconLoaded(item);
            }
        };

        this.springBoard = new HomeItemSink();
        this.dragController = new DragController();
        this.gestureDetector = new GestureDetector(this, new HomeGestureListener(this));
        this.rootLayout = new FrameLayout(this);
        this.contentView = new LinearLayout(this);
        this.contentView.setOrientation(LinearLayout.VERTICAL);
        this.scrollView = new PageScrollView(this, this);
        this.pageContainer = new LinearLayout(this);
        this.pageContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.scrollView.addView(this.pageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.negativeLayout = new NegativeLayout(this);
        this.scrollView.addView(this.negativeLayout);
        this.dock = new DockBar(this, this.springBoard);
        this.dock.setVisibility(View.INVISIBLE);
        this.contentView.addView(this.scrollView);
        this.contentView.addView(this.dock);
        placeDock();
        this.searchProvider = getContentResolver();
        this.searchBar = new SearchBar(this);
        this.searchList = new SearchList(this);
        this.searchLayout = new SearchLayout(this);
        this.searchPager = new ShowSearcherScrollView(this);
        this.searchPager.gestureListener = new SearcherScrollListener(this);
        this.rootLayout.addView(this.searchPager);
        this.folderContainer = new FrameLayout(this);
        this.folderBackground = new ImageView(this);
        this.folderBackground.setVisibility(View.GONE);
        this.overlayView = new View(this);
        this.overlayView.setBackgroundColor(0xa0000000);
        this.overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                springBoard.closeFolder(true, null);
            }
        });
        this.folderPanel = new LinearLayout(this);
        this.folderPanel.setOrientation(LinearLayout.VERTICAL);
        this.folderTitle = new FolderTitleView(this);
        this.folderView = new FolderPage(this, this.springBoard, this.folderTitle);
        this.folderPanel.addView(this.folderTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.folderPanel.addView(this.folderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                3 * this.deviceProfile.cellHeight + this.deviceProfile.iconOffsetY));
        this.folderContainer.addView(this.folderBackground);
        this.folderContainer.addView(this.overlayView);
        this.folderContainer.addView(this.folderPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.folderContainer.setVisibility(View.GONE);
        this.rootLayout.addView(this.folderContainer);
        this.rootLayout.addView(this.dragController.view);
        this.iconHost = this.pageContainer;
        this.jiggleAnimator = ValueAnimator.ofFloat(0f, 1f);
        this.jiggleAnimator.setDuration(300);
        this.jiggleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.jiggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                pageContainer.invalidate();
                dock.invalidateIcons();
                folderView.invalidate();
            }
        });
        setContentView(this.rootLayout);
        addPage();
        this.scrollListeners.add(new PageScrollTracker(this, new int[]{1}));
        this.scrollListeners.add(new PageTransitionEffect(this));
        this.orientationListener = new TiltOrientationTracker();
        this.orientationListener.effect = this.springBoard;
        this.orientationListener.updateOrientation(getResources().getConfiguration());

        this.applicationsReceiver = new ApplicationsIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(this.applicationsReceiver, filter);
        IntentFilter external = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(this.applicationsReceiver, external);
        IntentFilter unavailable = new IntentFilter("com_kukool_action_remove_unavailable_app");
        unavailable.addDataScheme("package");
        registerReceiver(this.applicationsReceiver, unavailable);
        this.weatherReceiver = new WidgetReceiver();
        registerReceiver(this.weatherReceiver, WidgetReceiver.createFilter());
        this.refreshReceiver = new HomeRefreshReceiver(this);
        IntentFilter refresh = new IntentFilter("com_kukool_action_change_title_color");
        refresh.addAction("com_kukool_action_change_title_shadow");
        refresh.addAction("com_kukool_action_change_icon_size");
        registerReceiver(this.refreshReceiver, refresh);
        this.resetReceiver = new LayoutResetReceiver(this);
        registerReceiver(this.resetReceiver, new IntentFilter("com_kukool_action_change_icon_row"));
        registerHomeReceivers();

        if (firstStart && Util.isAppInstalled(this, "com.one.appx.launcher")) {
            // The old launcher's layout and settings come over first (StartupTask), then Home loads.
            new StartupTask(new HomeStartupHolder(this)).execute();
        } else {
            StartupTask.startNotification(this);
            this.loadTask = new LoadTask(this, getIntent().getIntExtra("page", 0));
            this.loadTask.execute();
        }
        if (savedInstanceState == null) {
            showFirstRunScreens();
        }
        new ThemeDownloader().checkNewThemes(this);
    }

    /** The first start shows the feature tour, and the welcome guide until its button is pressed. */
    private void showFirstRunScreens() {
        if (!PreferenceHelper.loadBoolean(this, IntroActivity.KEY_INTRO_SHOWN, false)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        if (getSharedPreferences("guide_preferences_kukool", MODE_PRIVATE).getBoolean("show_guide_kukool", true)) {
            new GuideDialogFragment().show(getSupportFragmentManager(), "guide");
        }
    }

    /** The guide's start button: it does not show again. */
    @Override
    public void onFinish() {
        PreferenceHelper.hideKukoolGuide(this);
    }

    /** The home key: an open folder closes and edit mode ends. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.folderContainer.getVisibility() == View.VISIBLE) {
            this.springBoard.closeFolder(true, null);
        }
        if (this.editMode.isEditing()) {
            this.editMode.stopEditing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.negativeLayout.applySettings();
        this.handler.postDelayed(this.clockTick, ClockItemConfig.refreshInterval);
        this.handler.removeCallbacks(this.cleanupRunnable);
        this.handler.post(this.cleanupRunnable);
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (PreferenceHelper.loadBoolean(this, "key_y_rotate_effect_enable", false)) {
            sensors.registerListener(this.orientationListener.sensorListener,
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else {
            this.pageContainer.setTranslationX(0);
        }
    }

    @Override
    protected void onPause() {
        this.handler.removeCallbacks(this.clockTick);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this.orientationListener.sensorListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.applicationsReceiver);
        unregisterReceiver(this.weatherReceiver);
        unregisterReceiver(this.refreshReceiver);
        unregisterReceiver(this.resetReceiver);
        unregisterHomeReceivers();
        this.jiggleAnimator.cancel();
        IconLoader.getInstance().callback = null;
        super.onDestroy();
    }

    /**
     * Back closes an open folder, else ends edit mode, else leaves preview mode, else closes the
     * news details, else leaves the news page for page 1; Home is the bottom of the task, so it
     * stays.
     */
    @Override
    public void onBackPressed() {
        if (this.folderContainer.getVisibility() == View.VISIBLE) {
            this.springBoard.closeFolder(true, null);
        } else if (this.editMode.isEditing()) {
            this.editMode.stopEditing();
        } else if (this.previewPanel != null && this.previewPanel.getVisibility() == View.VISIBLE) {
            hidePreview();
        } else if (!this.negativeLayout.closeDetails() && this.scrollView.getScrollX() < this.pageWidth) {
            this.handler.post(new HomeScrollPageRunnable(this));
        }
    }

    /** The open folder's grid, or null when no folder is open. */
    public FolderPage getOpenFolder() {
        return this.state == 3 ? this.folderView : null;
    }

    /** Home keeps no weather popup: each one is made when shown and goes when closed. */
    public View getWeatherView() {
        return null;
    }

    /** The pages zoomed back from a popup: they show again as they were. */
    static void finishAnimation(Home home) {
        home.zoomedOut = false;
        home.scrollView.clearAnimation();
        home.contentView.clearAnimation();
        home.refresh();
    }

    /** Records the time of each touch, which the debounced refreshes wait out. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.lastEventTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(event);
    }

    /** The screen turned (Home takes it itself): the tilt's axes follow, and the pages are relaid out. */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.deviceProfile.portrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
        this.orientationListener.updateOrientation(config);
        this.handler.post(new LayoutPagesTask(this, this.currentPage));
    }

    /**
     * The window has the new shape (LayoutPagesTask): the metrics for it and the pages' grids.
     * The cells, and so the icons' images, stay as they are.
     */
    static void remeasure(Home home) {
        home.deviceProfile.measure(home);
        home.pageWidth = home.deviceProfile.pageWidth;
        home.folderView.columns = home.deviceProfile.columns;
        for (int i = 0; i < home.pageContainer.getChildCount(); i++) {
            ((SpringBoardPage) home.pageContainer.getChildAt(i)).columns = home.deviceProfile.columns;
        }
        home.placeDock();
    }

    /** Upright the dock is a row under the pages; on its side, a column right of them. */
    final void placeDock() {
        CellBounds bounds = this.deviceProfile;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        this.contentView.setOrientation(bounds.portrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        this.scrollView.setLayoutParams(bounds.portrait ? new LinearLayout.LayoutParams(match, 0, 1f) : new LinearLayout.LayoutParams(0, match, 1f));
        this.dock.setLayoutParams(bounds.portrait ? new LinearLayout.LayoutParams(match, bounds.dockHeight) : new LinearLayout.LayoutParams(bounds.dockWidth, match));
        this.dock.page.columns = bounds.portrait ? bounds.dockColumns : 1;
    }

    /** The pages came to rest: the page shown is the current one, refreshed once the touches stop. */
    void onScrollFinished() {
        this.currentPage = Math.max(1, Math.min(getPageCount(), (this.scrollView.getScrollX() + this.pageWidth / 2) / this.pageWidth));
        scheduleSwingRefresh(this);
    }

    /** Refreshes the pages 100 ms after the last touch, with the swing effect (HomeRefreshRunnable). */
    static void scheduleSwingRefresh(Home home) {
        home.handler.removeCallbacks(home.homeRefreshRunnable);
        home.handler.postDelayed(home.homeRefreshRunnable, 100);
    }

    /** Refreshes the pages 300 ms after the last touch (DelayedRefreshRunnable). */
    static void scheduleDelayedRefresh(Home home) {
        home.handler.removeCallbacks(home.delayedRefreshRunnable);
        home.handler.postDelayed(home.delayedRefreshRunnable, 300);
    }

    /** Still loading 2 s after the first draw (DelayedRefreshTask): what is there is drawn again, with no swing. */
    static void redraw(Home home, boolean swing) {
        home.refresh();
    }

    /** Moves the pages from x to target, a whole panel of width in 300 ms. */
    static void scrollTo(Home home, int x, int target, int width) {
        home.snapScroller.startScroll(x, 0, target - x, 0, Math.max(1, 300 * Math.abs(target - x) / Math.max(1, width)));
        home.new ScrollAnimator(null).start(home.snapScroller);
    }

    /** Moves the pages to their start, left of page 1 (ScrollToStartRunnable). */
    static void scrollToStart(Home home, int x, int target, int width) {
        scrollTo(home, x, target, width);
    }

    /** The dim over the pages goes. */
    public void hideOverlay() {
        this.overlayView.setVisibility(View.GONE);
    }

    /** The dock has one page, its row. */
    public int getDockPageCount() {
        return 1;
    }

    public SpringBoardPage getDockPage(int i) {
        return i == 1 ? this.dock.page : null;
    }

    /**
     * A swipe on the pages (PrefKeys.SWIPE_*, keys of the gesture settings that
     * GestureSettingActivity keeps): runs the action stored for it, counted as an event. The
     * actions, in the order of gesture_setting_effect: 0 all apps, 1 search, 2 the notification
     * bar, 3 the menu, 4 edit mode, 5 (stored as 100) nothing. Unset, a gesture has the action
     * that GestureSettingActivity first shows for its row.
     */
    public void runGestureAction(String gesture) {
        int fallback = PrefKeys.SEARCHER_HIDDEN.equals(gesture) ? 0 : PrefKeys.SWIPE_DOWN.equals(gesture) ? 2 : 100;
        int action = getSharedPreferences("conf_gesture_setting", MODE_PRIVATE).getInt(gesture, fallback);
        MobclickAgent.onEvent(this, gesture, String.valueOf(action));
        switch (action) {
            case 0:
                try {
                    startActivity(new Intent().setClassName(this, "com.lorbedex.launcher.plus.launcher.allapps.AllAppsActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                this.searchPager.scrollToPosition(1);
                break;
            case 2:
                try {
                    Object bar = getSystemService("statusbar");
                    bar.getClass().getMethod("expandNotificationsPanel").invoke(bar);
                } catch (Exception e) {
                    // A platform without the call keeps its notification bar closed.
                }
                break;
            case 3:
                showMenu();
                break;
            case 4:
                this.editMode.startEditing();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the menu (WorkspaceMenuDialog) over the pages at rest; true when it shows. The menu
     * key, a push up on the pages (SearcherScrollListener) and gesture action 3 open it.
     */
    public boolean showMenu() {
        if (this.state != 0 || this.editMode.isEditing()) {
            return false;
        }
        new WorkspaceMenuDialog(this).show();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Preview mode, from a long press on an empty spot of the pages: the dock gives way to the
     * panel and the pages shrink to pageScale about the middle of the screen, the page shown
     * staying in the middle (HomeScrollAnimatorListener then scales pageWidth with them).
     */
    public void showPreview() {
        if (this.state != 0 || this.editMode.isEditing()) {
            return;
        }
        if (this.previewPanel == null) {
            buildPreviewPanel();
        }
        this.themes = ThemeLoader.defaultThemes(this);
        this.themeAdapter = new ThemeListAdapter(this, this.themes);
        onPreviewTabChecked(((RadioGroup) this.previewPanel.findViewById(R.id.preview_tabs)).getCheckedRadioButtonId());
        this.state = 7;
        this.scrollView.setCanShowSearcher(false);
        if (this.deviceProfile.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        this.dock.setVisibility(View.INVISIBLE);
        this.previewPanel.setVisibility(View.VISIBLE);
        this.pageScale = 0.75f;
        this.pageContainer.setPivotX(this.pageWidth / 2f);
        this.pageContainer.setPivotY(0);
        final int width = this.pageWidth;
        final int page = this.currentPage;
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(1f, this.pageScale);
        animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                pageContainer.setScaleX(scale);
                pageContainer.setScaleY(scale);
                scrollView.scrollTo((int) (scale * width) * page, 0);
            }
        });
        animator.addListener(new HomeScrollAnimatorListener(this));
        animator.setDuration(300);
        animator.start();
    }

    /** Leaves preview mode: the panel goes, the pages grow back around the page shown, the dock returns. */
    public void hidePreview() {
        this.previewPanel.setVisibility(View.GONE);
        this.dock.setVisibility(View.VISIBLE);
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(this.pageScale, 1f);
        animator.addUpdateListener(new PageScrollUpdateListener(this, this.scrollView.getScrollX()));
        animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                pageContainer.setScaleX((Float) animation.getAnimatedValue());
                pageContainer.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new HomeTransitionAnimatorListener(this));
        animator.addListener(new HomeHideAnimatorListener(this));
        animator.setDuration(300);
        animator.start();
    }

    /** The panel and the lists of its tabs; the themes are listed afresh each time it shows. */
    private void buildPreviewPanel() {
        this.previewPanel = getLayoutInflater().inflate(R.layout.preview_panel, this.rootLayout, false);
        this.rootLayout.addView(this.previewPanel);
        this.previewList = (HorizontalListView) this.previewPanel.findViewById(R.id.preview_list);
        ((RadioGroup) this.previewPanel.findViewById(R.id.preview_tabs)).setOnCheckedChangeListener(new RadioCheckedListener(this));
        String[] titles = getResources().getStringArray(R.array.all_page_turning_animation);
        this.effectNames = getResources().getStringArray(R.array.entryValues_page_anim);
        List<ItemInfo> effects = new ArrayList<ItemInfo>();
        for (int i = 0; i < this.effectNames.length; i++) {
            effects.add(new ItemInfo(titles[i], getResources().getIdentifier("effect_" + this.effectNames[i], "drawable", getPackageName()), this.effectNames[i]));
        }
        this.effectAdapter = new EffectListAdapter(this, effects);
        List<ItemInfo> wallpapers = new ArrayList<ItemInfo>();
        wallpapers.add(new ItemInfo(getString(R.string.one_wallpaper_store), R.drawable.kukool_wallpaper_store, ""));
        TypedArray ids = getResources().obtainTypedArray(R.array.local_wallpapers);
        for (int i = 0; i < ids.length(); i++) {
            ItemInfo wallpaper = new ItemInfo("", ids.getResourceId(i, 0), "");
            wallpaper.wallpaper = wallpaper.iconRes;
            wallpapers.add(wallpaper);
        }
        ids.recycle();
        this.wallpaperAdapter = new ArrayAdapter<ItemInfo>(this, R.layout.horizontal_list_item_for_theme, R.id.text_list_item, wallpapers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((ImageView) row.findViewById(R.id.img_list_item)).setImageResource(getItem(position).iconRes);
                return row;
            }
        };
        List<ItemInfo> tools = new ArrayList<ItemInfo>();
        tools.add(new ItemInfo(getString(R.string.sys_setting), R.drawable.app__settings, ""));
        tools.add(new ItemInfo(getString(R.string.mysettings), R.drawable.kukool_mysettings, ""));
        tools.add(new ItemInfo(getString(R.string.gesture_setting), R.drawable.gesture_appdrawer_up, ""));
        tools.add(new ItemInfo(getString(R.string.preview_ad_wall), R.drawable.ic_featured_apps, ""));
        this.toolsAdapter = new ToolsListAdapter(this, tools, null);
        this.previewItems = new ArrayList<ItemInfo>();
        this.previewItems.add(new ItemInfo(getString(R.string.preview_default_launcher), R.drawable.icon, "key_default_launcher"));
        this.previewItems.add(new ItemInfo(getString(R.string.notify_setting), R.drawable.tool_wifi_on, "conf_notification_toggle"));
        this.previewItems.add(new ItemInfo(getString(R.string.preview_lockscreen), R.drawable.kukool_singlehand, "not_switch_key_kulockscreen_enable"));
        this.previewItems.add(new ItemInfo(getString(R.string.preview_feedback), R.drawable.kukool_recommend, "not_switch_feed_back"));
        this.previewAdapter = new OtherListAdapter(this, this.previewItems);
    }

    /** A tab of the preview panel was chosen (RadioCheckedListener): its list shows. */
    public void onPreviewTabChecked(int checkedId) {
        ListAdapter adapter;
        AdapterView.OnItemClickListener listener;
        if (checkedId == R.id.preview_tab_theme) {
            adapter = this.themeAdapter;
            listener = new PreviewThemeClickListener(this);
        } else if (checkedId == R.id.preview_tab_wallpaper) {
            adapter = this.wallpaperAdapter;
            listener = new PreviewWallpaperClickListener(this);
        } else if (checkedId == R.id.preview_tab_tools) {
            adapter = this.toolsAdapter;
            listener = new PreviewToolsClickListener(this);
        } else if (checkedId == R.id.preview_tab_other) {
            adapter = this.previewAdapter;
            listener = new PreviewItemClickListener(this);
        } else {
            adapter = this.effectAdapter;
            listener = new PreviewEffectClickListener(this);
        }
        this.previewList.setAdapter(adapter);
        this.previewList.setOnItemClickListener(listener);
    }

    /**
     * The page animation becomes effect p of the effects list (PageTransitionEffect draws it). The
     * last three are the prime effects, which stay locked as TransitionDialog locks them.
     */
    public void applyPreviewEffect(int p) {
        if (p < this.effectNames.length - 3) {
            PreferenceHelper.savePrefString(this, "conf_page_anim", this.effectNames[p]);
        }
    }

    /** Applies theme p of the themes list: every icon is made again in it. */
    public void applyPreviewTheme(int p) {
        ThemeManager.getInstance().apply(this.themes.get(p).getThemePkgName());
        this.iconCreator.loadTheme();
        IconCreator.clearIconFiles();
        for (SpringBoardPage page : allPages()) {
            for (AppItem item : new ArrayList<AppItem>(page.icons)) {
                if (item instanceof FolderItem) {
                    for (AppItem child : ((FolderItem) item).children) {
                        child.iconBitmap = null;
                    }
                }
                if (item != null) {
                    item.iconBitmap = null;
                    IconCreator.submitLoad(item);
                }
            }
        }
    }

    /** A built-in wallpaper (a drawable) becomes the wallpaper, at the screen's size. */
    public void setWallpaper(int resId) {
        WallpaperHelper.setWallpaper(this, BitmapUtils.fitToScreen(this, BitmapUtils.loadBitmap(this, resId), true));
    }

    /** The dock's row, then pages 1..getPageCount(). */
    final List<SpringBoardPage> allPages() {
        List<SpringBoardPage> pages = new ArrayList<SpringBoardPage>();
        pages.add(this.dock.page);
        for (int i = 1; i <= getPageCount(); i++) {
            pages.add(getPage(i));
        }
        return pages;
    }

    /**
     * The items on the pages, and in the dock when withDock; with inFolders a folder's apps stand
     * in place of the folder.
     */
    public Vector<AppItem> getAllApps(boolean withDock, boolean inFolders) {
        Vector<AppItem> apps = new Vector<AppItem>();
        for (SpringBoardPage page : allPages()) {
            if (page == this.dock.page && !withDock) {
                continue;
            }
            for (AppItem item : new ArrayList<AppItem>(page.icons)) {
                if (inFolders && item instanceof FolderItem) {
                    apps.addAll(((FolderItem) item).children);
                } else if (item != null) {
                    apps.add(item);
                }
            }
        }
        return apps;
    }

    /** Number of pages, not counting the two empty edge pages. */
    public int getPageCount() {
        return this.pageContainer.getChildCount() - 2;
    }

    /** Page i, from 1; null outside 1..getPageCount(). */
    public SpringBoardPage getPage(int i) {
        if (i < 1 || i > getPageCount()) {
            return null;
        }
        return (SpringBoardPage) this.pageContainer.getChildAt(i);
    }

    public SpringBoardPage getCurrentPage() {
        return getPage(this.currentPage);
    }

    public int getCurrentPageIndex() {
        return this.currentPage;
    }

    /** Adds an empty page after the last one. */
    public void addPage() {
        if (this.pageContainer.getChildCount() == 0) {
            this.pageContainer.addView(newPage(), new LinearLayout.LayoutParams(this.pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            this.pageContainer.addView(newPage(), new LinearLayout.LayoutParams(this.pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.pageContainer.addView(newPage(), this.pageContainer.getChildCount() - 1,
                new LinearLayout.LayoutParams(this.pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private SpringBoardPage newPage() {
        return new SpringBoardPage(this, this.springBoard, this.deviceProfile.columns, this.deviceProfile.paddingTop, false);
    }

    /** Draws pages and dock again. */
    public void refresh() {
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).dirty();
        }
        this.dock.invalidateIcons();
    }

    /** True while the pages are loading or moving. */
    public boolean isBusy() {
        return this.state != 0 || !this.snapScroller.isFinished();
    }

    /** How far the pages are from resting on a page, as a fraction of a page. */
    public float getScrollOffset() {
        int x = this.scrollView.getScrollX();
        return (x - this.currentPage * this.pageWidth) / (float) this.pageWidth;
    }

    /**
     * Places an item in the first free slot after the last icon, on a new page if needed. An item
     * that is already placed is only drawn again.
     */
    public void addItem(AppItem item) {
        if (this.dock.indexOf(item) >= 0) {
            this.dock.invalidateIcons();
            return;
        }
        for (int i = 1; i <= getPageCount(); i++) {
            if (getPage(i).indexOf(item) >= 0) {
                getPage(i).dirty();
                return;
            }
        }
        SpringBoardPage page = getPage(getPageCount());
        if (page.getCount() >= CellBounds.cellsPerPage) {
            addPage();
            page = getPage(getPageCount());
        }
        IconLoader.getInstance().load(item, new IconAddedCallback(this.springBoard, page));
    }

    /** Stores where every icon now is. */
    public void persistLayout() {
        List<List<AppItem>> pages = new ArrayList<List<AppItem>>();
        for (int i = 1; i <= getPageCount(); i++) {
            pages.add(new ArrayList<AppItem>(getPage(i).icons));
        }
        this.appDatabase.saveLayout(new ArrayList<AppItem>(this.dock.getItems()), pages);
    }

    final void onPageScroll(int x) {
        for (ScrollListener listener : this.scrollListeners) {
            listener.onScroll(x);
        }
    }

    /** Moves to page target (clamped to the pages) in 300 ms, then runs after. */
    public void scrollToPage(int target, Runnable after) {
        target = Math.max(1, Math.min(getPageCount(), target));
        int x = this.scrollView.getScrollX();
        this.snapScroller.startScroll(x, 0, target * this.pageWidth - x, 0, 300);
        new ScrollAnimator(after).start(this.snapScroller);
    }

    final void snapToNearestPage() {
        scrollToPage((this.scrollView.getScrollX() + this.pageWidth / 2) / this.pageWidth, null);
    }

    /** A fling to the right: the page on the left. */
    static void scrollToLeftPage(Home home, int scrollX, int offset, Runnable after) {
        int page = scrollX / home.pageWidth;
        home.scrollToPage(offset == 0 ? page - 1 : page, after);
    }

    /** A fling to the left: the page on the right. */
    static void scrollToRightPage(Home home, int scrollX, int offset, Runnable after) {
        home.scrollToPage(scrollX / home.pageWidth + 1, after);
    }

    /** The keyword searched for typed text. */
    static String searchKeyword(String text) {
        return text.trim().toLowerCase();
    }

    /** Scrolls to the page that holds position (as AppDatabase counts), then runs after. */
    static void scrollToPageOf(Home home, int position, Runnable after) {
        home.scrollToPage(position / CellBounds.cellsPerPage, after);
    }

    /** Runs after if a folder is open and holds position. */
    static void runIfInOpenFolder(Home home, int position, Runnable after) {
        FolderPage folder = home.getOpenFolder();
        if (folder != null && position < folder.getCount()) {
            after.run();
        }
    }

    /** Moves the pages along a Scroller frame by frame, then runs onEnd. */
    final class ScrollAnimator implements Runnable {
        final Runnable onEnd;
        Scroller scroller;

        ScrollAnimator(Runnable onEnd) {
            this.onEnd = onEnd;
        }

        void start(Scroller scroller) {
            this.scroller = scroller;
            scrollView.postOnAnimation(this);
        }

        @Override
        public void run() {
            boolean moving = this.scroller.computeScrollOffset();
            scrollView.scrollTo(this.scroller.getCurrX(), 0);
            onPageScroll(this.scroller.getCurrX());
            if (moving) {
                scrollView.postOnAnimation(this);
                return;
            }
            onScrollFinished();
            if (this.onEnd != null) {
                this.onEnd.run();
            }
        }
    }

    /**
     * Makes the item for a launchable activity: its intent, its label and its kind
     * (1 phone, 2 messages, 3 calendar, 4 browser, 5 contacts, 6 this launcher, 7 Gmail), the clock
     * as a ClockItemConfig.
     */
    final AppItem createAppItem(ResolveInfo info, PackageManager pm) {
        String packageName = info.activityInfo.applicationInfo.packageName;
        String className = info.activityInfo.name;
        AppItem item = AppFilter.isClockApp(packageName, className) ? new ClockItemConfig() : new AppItem();
        item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(packageName, className))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        CharSequence label = info.loadLabel(pm);
        item.title = label == null ? className : label.toString();
        if (Home.class.getName().equals(className)) {
            item.kind = 6;
        } else if (AppFilter.isPhoneApp(packageName, className)) {
            item.kind = 1;
        } else if (AppFilter.isMessagingApp(packageName, className)) {
            item.kind = 2;
        } else if (AppFilter.isCalendarApp(packageName, className)) {
            item.kind = 3;
        } else if (AppFilter.isBrowserApp(packageName, className)) {
            item.kind = 4;
        } else if (AppFilter.isContactsApp(packageName, className)) {
            item.kind = 5;
        } else if (AppFilter.isGmail(packageName)) {
            item.kind = 7;
        }
        item.enabled = true;
        return item;
    }

    /** The launchable activities, by component, optionally of one package. */
    public final Map<ComponentName, AppItem> queryApps(String packageName) {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        Map<ComponentName, AppItem> apps = new LinkedHashMap<ComponentName, AppItem>();
        for (ResolveInfo info : infos) {
            if (packageName != null && !packageName.equals(info.activityInfo.packageName)) {
                continue;
            }
            AppItem item = createAppItem(info, pm);
            apps.put(item.intent.getComponent(), item);
        }
        return apps;
    }

    /**
     * Loads the layout off the main thread: the stored one, with apps installed since then added
     * after it (the dock first on the very first start), and every icon. Then shows it.
     */
    public final class LoadTask extends AsyncTask<Void, Void, TreeMap<Integer, AppItem>> {
        final Home home;
        final int page;

        public LoadTask(Home home, int page) {
            this.home = home;
            this.page = page;
        }

        @Override
        protected TreeMap<Integer, AppItem> doInBackground(Void... params) {
            Map<ComponentName, AppItem> installed = queryApps(null);
            TreeMap<Integer, AppItem> layout = appDatabase.loadLayout(installed, iconProvider, this.home);
            List<AppItem> added = new ArrayList<AppItem>(installed.values());
            if (layout.isEmpty()) {
                // The very first start: the launcher's own clean-memory and weather items follow the apps.
                added.add(appDatabase.createShortcut(getString(R.string.clean_memory), null, new Intent().putExtra("type", "cleanMemory")));
                added.add(appDatabase.createShortcut(getString(R.string.weather), null, new Intent().putExtra("type", "weather")));
            }
            int position = layout.isEmpty() ? 0 : Math.max(CellBounds.cellsPerPage, layout.lastKey() + 1);
            for (AppItem item : added) {
                if (position == deviceProfile.dockColumns) {
                    position = CellBounds.cellsPerPage;
                }
                layout.put(position++, item);
            }
            for (AppItem item : layout.values()) {
                if (item instanceof FolderItem) {
                    for (AppItem child : ((FolderItem) item).children) {
                        iconCreator.loadIcon(child);
                    }
                }
                iconCreator.loadIcon(item);
            }
            return layout;
        }

        @Override
        protected void onPostExecute(TreeMap<Integer, AppItem> layout) {
            springBoard.bindItems(layout);
            persistLayout();
            loaded = true;
            state = 0;
            scrollView.scrollTo(Math.max(1, this.page) * pageWidth, 0);
            currentPage = Math.max(1, this.page);
            handler.post(new PreloadPagesTask(this.home, currentPage));
            scheduleIconUpdate();
        }
    }

    /** Hears that apps were installed, changed or removed, and updates the home screen. */
    public final class ApplicationsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) && packages != null) {
                handler.post(new ApplicationsIntentDispatchRunnable(this, packages));
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action) && packages != null) {
                // The apps stay on the home screen, grey, until they come back or are removed.
                for (String packageName : packages) {
                    for (AppItem app : appsOf(packageName)) {
                        app.setEnabled(false);
                    }
                }
                refresh();
            } else if (intent.getData() != null) {
                handlePackage(intent.getData().getSchemeSpecificPart());
            }
        }

        /** The apps of a package on the pages, in the dock and in folders. */
        final List<AppItem> appsOf(String packageName) {
            List<AppItem> apps = new ArrayList<AppItem>();
            List<AppItem> items = new ArrayList<AppItem>();
            for (SpringBoardPage page : allPages()) {
                items.addAll(page.icons);
            }
            for (AppItem item : items) {
                for (AppItem app : item instanceof FolderItem ? ((FolderItem) item).children : Collections.singletonList(item)) {
                    if (app != null && !(app instanceof LauncherItem) && packageName.equals(app.getPackageName())) {
                        apps.add(app);
                    }
                }
            }
            return apps;
        }

        /**
         * Brings the icons of one package in line with what it has now: activities that are gone
         * lose their icon, new ones get one after the last icon, the others get their label and
         * icon again.
         */
        public void handlePackage(String packageName) {
            Map<ComponentName, AppItem> now = queryApps(packageName);
            for (SpringBoardPage page : allPages()) {
                for (AppItem item : new ArrayList<AppItem>(page.icons)) {
                    List<AppItem> holder = item instanceof FolderItem ? ((FolderItem) item).children : null;
                    for (AppItem app : holder == null ? Collections.singletonList(item) : new ArrayList<AppItem>(holder)) {
                        if (app instanceof LauncherItem || app instanceof FolderItem || !packageName.equals(app.getPackageName())) {
                            continue;
                        }
                        AppItem fresh = now.remove(app.intent.getComponent());
                        new File(IconCache.iconDir, IconCache.buildIconName(app.getPackageName(), app.getClassName())).delete();
                        if (fresh == null) {
                            if (holder != null) {
                                holder.remove(app);
                                iconCreator.loadIcon(item);
                            } else {
                                page.removeIcon(app);
                            }
                            appDatabase.removeApp(app.getPackageName(), app.getClassName());
                        } else {
                            app.setTitle(fresh.getTitle());
                            app.setEnabled(true);
                            app.iconBitmap = null;
                            app.badgeCount = 0;
                            if (holder != null && folderContainer.getVisibility() == View.VISIBLE && folderView.folder == item) {
                                IconLoader.getInstance().load(app, new IconLoadedListener(tasks, folderView, folderView.indexOf(app), page));
                            } else {
                                IconCreator.submitLoad(app);
                            }
                        }
                    }
                }
                page.dirty();
            }
            for (AppItem item : now.values()) {
                // A hidden app that is updated stays hidden.
                if (!appDatabase.isHidden(item)) {
                    addItem(item);
                }
            }
            persistLayout();
            springBoard.findClock();
        }
    }

    /** The folder that is opening (or open). */
    public FolderPage getOpeningFolder() {
        return this.folderView;
    }

    /** Page i from 1, or the dock's row for 0. */
    public SpringBoardPage findPage(int i) {
        return i == 0 ? this.dock.page : getPage(i);
    }

    /** The apps of a folder made by holding dragged over item. */
    static Vector<AppItem> newFolderApps(Home home, AppItem dragged, AppItem item) {
        Vector<AppItem> items = new Vector<AppItem>();
        items.add(item);
        items.add(dragged);
        return items;
    }

    /** A folder starts to open: the pages dim behind it. */
    static void showOverlay(Home home) {
        home.overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * While the layout's database is replaced (a restore, a reset to default) it is closed (0);
     * afterwards (1) it is opened again.
     */
    public void setDatabaseMode(int mode) {
        LauncherApp app = (LauncherApp) getApplication();
        if (mode == 0) {
            this.appDatabase.close();
            app.homeModel = null;
        } else {
            if (app.homeModel != null) {
                app.homeModel.close();
            }
            app.homeModel = new AppDatabase(app);
        }
    }

    /** Shows count as the badge of a package's apps on the pages, in the dock and in folders (0: none). */
    public void setBadgeCount(String packageName, int count) {
        for (AppItem app : this.applicationsReceiver.appsOf(packageName)) {
            app.setBadgeCount(this.iconProvider, count);
        }
        refresh();
    }

    /** Builds the home screen again from the database, showing page. */
    public void reload(int page) {
        getIntent().putExtra("page", page);
        this.handler.post(new RestartHomeRunnable(this));
    }

    // The preference screen and its lists (ActivityPreference, HomeListActivity).

    /** A list screen opens over Home: the refreshes that wait for the touches to stop run now. */
    public void finishPendingDraws() {
        this.handler.removeCallbacks(this.homeRefreshRunnable);
        this.handler.removeCallbacks(this.delayedRefreshRunnable);
        refresh();
    }

    /** The titles' shadow: mode 0 hides it, 1 shows it; the icons, which hold their titles, are made again. */
    public void setShadowMode(int mode) {
        PreferenceHelper.savePrefBoolean(this, "conf_title_shadow", mode != 0);
        IconCreator.clearIconFiles();
        reload(this.currentPage);
    }

    /** Home shows no page dots: after pages were dropped, the page shown is one that is left. */
    public void refreshIndicator() {
        scrollToPage(this.currentPage, null);
    }

    /** Builds the home screen again after delay ms, on the page shown, with every icon drawn anew. */
    public void scheduleReload(int delay) {
        getIntent().putExtra("page", this.currentPage);
        this.handler.postDelayed(new RestartHomeRunnable(this), delay);
    }

    /** A change that a settings broadcast asked for: resetLevel 1 starts the layout again from a new database. */
    public static final class PendingChanges {
        public int resetLevel;
        /** A theme was applied (LayoutFlagReceiver). */
        public boolean flagChanged;
        /** The screen's angle changed (OrientationReceiver). */
        public boolean angleChanged;
        public int angle;
    }

    public void applyPendingChanges() {
        if (this.pendingChanges.resetLevel > 0) {
            this.pendingChanges.resetLevel = 0;
            setDatabaseMode(1);
            reload(0);
        }
        if (this.pendingChanges.flagChanged) {
            // The theme store saved the theme it applies; every icon is drawn in it once Home is free.
            this.pendingChanges.flagChanged = false;
            ThemeManager.getInstance().apply(PreferenceHelper.getApplyingPackage(this));
            this.iconUpdates.reloadPending = true;
            scheduleIconUpdate();
        }
        if (this.pendingChanges.angleChanged) {
            this.pendingChanges.angleChanged = false;
            if (this.orientationListener.needsUpdate) {
                this.orientationListener.needsUpdate = false;
                this.orientationListener.updateOrientation(getResources().getConfiguration());
            }
        }
    }

    // Home's receivers and periodic work: shortcuts, recommended entries, badges, theme, startup, ad.

    /** What the first start keeps while StartupTask brings the old launcher's data over. */
    static final class HomeStartupHolder {
        final Home home;

        HomeStartupHolder(Home home) {
            this.home = home;
        }
    }

    /** What the periodic update shows: the counts of the badges, the calendar's day, a pending reload. */
    public static final class IconUpdates {
        public int callBadgeFlag = 1;
        public int callBadgeCount;
        public int messageBadgeFlag = 1;
        public int messageBadgeCount;
        public int gmailBadgeCount;
        public boolean gmailBadgeEnabled;
        public boolean calendarEnabled = true;
        public Calendar calendarDate = Calendar.getInstance();
        public boolean reloadPending;
    }

    /** The source of the feature item's data. */
    public interface FeatureSource {
        Object getData();
    }

    private void registerHomeReceivers() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.shortcutReceiver = new ShortcutCreatedReceiver(this);
        registerReceiver(this.shortcutReceiver, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"));
        this.recommendReceiver = new RecommendReceiver(this);
        IntentFilter recommend = new IntentFilter("com.lorbedex.launcher.iosapp.recommend_list_update");
        recommend.addAction("com.lorbedex.launcher.ioslauncher.ACTION_ADD_RECOMMEND_APP");
        registerReceiver(this.recommendReceiver, recommend);
        this.themeReceiver = new LayoutFlagReceiver(this);
        registerReceiver(this.themeReceiver, new IntentFilter("com_kukool_action_themecenter_themechange_launcher"));
        this.angleReceiver = new OrientationReceiver(this);
        registerReceiver(this.angleReceiver, new IntentFilter("com_kukool_action_change_angle"));
        this.messagesObserver = new SettingsChangeObserver(this);
        getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, this.messagesObserver);
        this.gmailObserver = new ContentObserver(this.handler) {
            public void onChange(boolean selfChange) {
                queryGmailUnread();
            }
        };
        getContentResolver().registerContentObserver(Uri.parse("content://com.google.android.gm"), true, this.gmailObserver);
        queryGmailUnread();
        DuNativeAd ad = new DuNativeAd(this, 10645);
        ad.setListener(new HomeAdListener(this));
        ad.load();
        this.adView = new AdView(this);
        this.adView.setOnCloseListener(new HomeAdDismissListener(this));
    }

    private void unregisterHomeReceivers() {
        unregisterReceiver(this.shortcutReceiver);
        unregisterReceiver(this.recommendReceiver);
        unregisterReceiver(this.themeReceiver);
        unregisterReceiver(this.angleReceiver);
        getContentResolver().unregisterContentObserver(this.messagesObserver);
        getContentResolver().unregisterContentObserver(this.gmailObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.stopped = false;
        scheduleIconUpdate();
    }

    @Override
    protected void onStop() {
        this.stopped = true;
        this.handler.removeCallbacks(this.periodicUpdate);
        super.onStop();
    }

    public boolean isForeground() {
        return !this.stopped;
    }

    /** Runs the periodic update now, and then every minute, while Home is shown and loaded. */
    public void scheduleIconUpdate() {
        this.handler.removeCallbacks(this.periodicUpdate);
        if (!this.stopped && this.loaded) {
            this.handler.post(this.periodicUpdate);
        }
    }

    /** Missed calls not seen yet, the phone's count; -1 when the call log can't be read. */
    int queryCallBadgeCount() {
        return countRows(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
    }

    /** Unread messages, the messages' count; -1 when they can't be read. */
    int queryMessageBadgeCount() {
        return countRows(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + " = ?", "0");
    }

    private int countRows(Uri uri, String selection, String... args) {
        try {
            Cursor c = getContentResolver().query(uri, new String[]{"_id"}, selection, args, null);
            if (c == null) {
                return -1;
            }
            int count = c.getCount();
            c.close();
            return count;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Asks for the Google accounts, whose Gmail count GmailUnreadCallback hands to handleGmailAccounts. */
    void queryGmailUnread() {
        AccountManager.get(this).getAccountsByTypeAndFeatures("com.google", null, new GmailUnreadCallback(this, this, true, null), this.handler);
    }

    /**
     * The inbox's unread count of the account chosen in the badge settings (key_gmail_account) is
     * the Gmail badge count; with enable it shows on the Gmail icons (PeriodicUpdateRunnable, kind 7).
     */
    static void handleGmailAccounts(Home home, Account[] accounts, Context context, boolean enable, AppItem item) {
        if (accounts.length == 0) {
            return;
        }
        int index = PreferenceHelper.loadInt(context, "key_gmail_account", 0);
        Uri labels = Uri.parse("content://com.google.android.gm/" + accounts[index < accounts.length ? index : 0].name + "/labels");
        Cursor c = context.getContentResolver().query(labels, new String[]{"canonicalName", "numUnreadConversations"}, null, null, null);
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            if ("^i".equals(c.getString(0))) {
                home.iconUpdates.gmailBadgeCount = c.getInt(1);
                home.iconUpdates.gmailBadgeEnabled = enable;
            }
        }
        c.close();
        home.scheduleIconUpdate();
    }

    /**
     * Shows count on the icons of a kind (AppItem.kind: 1 phone, 2 messages, 7 Gmail) whose app
     * has badges in the badge settings; the others show none.
     */
    void updateBadge(int kind, int count) {
        for (AppItem app : getAllApps(true, true)) {
            if (app.kind == kind) {
                app.setBadgeCount(this.iconProvider, BadgeAppSettingsActivity.isBadgeApp(this, app.getPackageName()) ? count : 0);
            }
        }
        refresh();
    }

    /** The feature item shows its source's data as its title. */
    void bindFeatureData(Object data, AppItem item) {
        item.setTitle(String.valueOf(data));
        refresh();
    }

    /** Builds Home again with every icon drawn anew, in the theme applied now. */
    void reloadWorkspace() {
        IconCreator.clearIconFiles();
        reload(this.currentPage);
    }

    /** Whether a point on the screen lies on view. */
    static boolean contains(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
    }

    /** Edit mode: the icons jiggle and can be moved, folders made and items removed. */
    public final class EditMode {
        private boolean editing;

        public boolean isEditing() {
            return this.editing;
        }

        public void startEditing() {
            startEditing(null, -1);
        }

        /** Starts edit mode from item on page pageIndex (0 the dock, -1 none). */
        void startEditing(AppItem item, int pageIndex) {
            if (this.editing) {
                return;
            }
            this.editing = true;
            jigglePageIndex = pageIndex;
            folderTitle.setEditable(true);
            tasks.start(item == null ? this : item);
        }

        public void stopEditing() {
            this.editing = false;
            tasks.target = null;
            jigglePageIndex = -1;
            jiggleAnimator.cancel();
            folderTitle.setEditable(false);
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                ((SpringBoardPage) pageContainer.getChildAt(i)).unjiggle();
            }
            dock.page.unjiggle();
            folderView.unjiggle();
            persistLayout();
        }
    }

    /**
     * Drags an icon: it follows the finger over the pages, the dock and an open folder, makes the
     * others give way, waits at the page edges to turn the page, makes a folder when held over
     * another icon, and joins a folder when dropped on it.
     */
    public final class DragController {
        public AppItem draggedItem;
        /** The page, dock row or folder grid the dragged icon sits in now. */
        SpringBoardPage container;
        private boolean dragging;
        private boolean paused;
        /** The icon the finger rests on, which may become or be a folder. */
        AppItem hoverCandidate;
        float rawX;
        float rawY;
        final View view = new View(Home.this) {
            @Override
            protected void onDraw(Canvas canvas) {
                AppItem item = draggedItem;
                if (item == null || item.iconBitmap == null) {
                    return;
                }
                int[] at = new int[2];
                getLocationOnScreen(at);
                Bitmap icon = item.iconBitmap;
                // Cell images hold the title too: the finger carries only the icon, a little larger.
                Rect src = icon.getWidth() == deviceProfile.cellWidth && icon.getHeight() == deviceProfile.cellHeight ? CellBounds.iconRect : null;
                int size = deviceProfile.iconWidth * 6 / 5;
                int left = (int) rawX - at[0] - size / 2;
                int top = (int) rawY - at[1] - size / 2;
                canvas.drawBitmap(icon, src, new Rect(left, top, left + size, top + size), null);
            }
        };

        public boolean isDragging() {
            return this.dragging;
        }

        public boolean isPaused() {
            return this.paused;
        }

        public void pause() {
            this.paused = true;
        }

        public void resume() {
            this.paused = false;
        }

        /** A long press lifted the icon at index of page. */
        void start(SpringBoardPage page, int index, float x, float y) {
            this.draggedItem = page.icons.get(index);
            this.container = page;
            this.dragging = true;
            this.paused = false;
            this.rawX = x;
            this.rawY = y;
            pendingPushIndex = index;
            page.selectedIndex = index;
            int pageIndex = page == dock.page ? 0 : page == folderView ? -1 : pageContainer.indexOfChild(page);
            if (page == folderView) {
                draggedFolder = folderView.folder;
                draggedFolder.removalLocked = true;
            }
            if (!editMode.isEditing()) {
                editMode.startEditing(this.draggedItem, pageIndex);
            }
            page.dirty();
            this.view.invalidate();
        }

        void onTouch(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    move(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    move(event.getRawX(), event.getRawY());
                    drop();
                    break;
                default:
                    break;
            }
        }

        void move(float x, float y) {
            this.rawX = x;
            this.rawY = y;
            this.view.invalidate();
            if (!this.dragging || springBoard.busy) {
                return;
            }
            if (this.container == folderView && !contains(folderPanel, x, y)) {
                leaveFolder(x, y);
            }
            SpringBoardPage target = getOpenFolder() != null ? folderView : contains(dock, x, y) ? dock.page : getCurrentPage();
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            int localX = (int) x - at[0];
            int localY = (int) y - at[1];
            CellBounds bounds = deviceProfile;
            int col = Math.max(0, Math.min(target.columns - 1, (localX - bounds.paddingLeft) / (bounds.cellWidth + bounds.horizontalGap)));
            int row = Math.max(0, (localY - target.gridTop) / (bounds.cellHeight + bounds.verticalGap));
            int index = row * target.columns + col;
            if (target != this.container) {
                leaveHover();
                moveTo(target, index);
            }
            int edge = bounds.paddingLeft + bounds.iconOffsetX;
            if (target != folderView && (localX < edge || localX > target.getWidth() - edge)) {
                boolean forward = localX > edge;
                int step = target == dock.page ? (forward ? 4 : 5) : (forward ? 1 : 2);
                if (springBoard.scheduled == null || springBoard.step != step) {
                    leaveHover();
                    springBoard.schedule(step, 500, new Object[0]);
                }
                return;
            }
            if (springBoard.step >= 1 && springBoard.step != 3) {
                springBoard.cancel();
            }
            if (target != this.container) {
                return;
            }
            AppItem under = index < target.icons.size() ? target.icons.get(index) : null;
            Point icon = target.getIconLocation(index);
            boolean onIcon = under != null && under != this.draggedItem
                    && localX >= icon.x && localX < icon.x + bounds.iconWidth && localY >= icon.y && localY < icon.y + bounds.iconHeight;
            FolderItem holder = holder();
            if (holder != null && under != holder) {
                takeBackFromNewFolder(holder);
            }
            if (onIcon && target != folderView && !(this.draggedItem instanceof FolderItem)
                    && (under instanceof FolderItem || target != dock.page)) {
                hover(under);
                return;
            }
            leaveHover();
            int current = target.indexOf(this.draggedItem);
            int to = Math.min(index, target.getCount() - 1);
            if (current >= 0 && to != current && !this.paused) {
                springBoard.schedule(0, 150, new Object[]{target, current, to});
            }
        }

        /** The folder made under the drag that holds the dragged icon, if any. */
        private FolderItem holder() {
            for (AppItem item : this.container.icons) {
                if (item instanceof FolderItem && item != this.draggedItem && ((FolderItem) item).children.contains(this.draggedItem)) {
                    return (FolderItem) item;
                }
            }
            return null;
        }

        /** The finger left the new folder before letting go: it becomes the icon it was made from again. */
        private void takeBackFromNewFolder(FolderItem folder) {
            folder.children.remove(this.draggedItem);
            if (folder.isNew && folder.children.size() == 1) {
                handler.post(new PageItemReplacer(this.container, folder, folder.children.get(0)));
            } else {
                folder.updatePreview(deviceProfile);
            }
        }

        private void hover(AppItem under) {
            if (this.hoverCandidate == under) {
                return;
            }
            leaveHover();
            this.hoverCandidate = under;
            if (under.lastAnimation == null) {
                under.lastAnimation = new IconBinder(deviceProfile, under);
            }
            folderHovering = under instanceof FolderItem;
            springBoard.schedule(3, 300, new Object[]{under});
        }

        /** The finger left the icon it rested on: a grown preview shrinks back. */
        void leaveHover() {
            AppItem left = this.hoverCandidate;
            if (left == null) {
                return;
            }
            this.hoverCandidate = null;
            springBoard.hoverTarget = null;
            if (springBoard.step == 3) {
                springBoard.cancel();
            }
            if (left.lastAnimation instanceof IconBinderWrapper && ((IconBinderWrapper) left.lastAnimation).isActive()) {
                if (left instanceof FolderItem) {
                    springBoard.runStep(3, new Object[]{left});
                } else {
                    resume();
                    int where = this.container.indexOf(left);
                    if (where >= 0) {
                        springBoard.updateIcon(where, this.container == dock.page);
                    }
                }
            }
            folderHovering = false;
        }

        /** The icon goes over to another page or the dock, at index. */
        private void moveTo(SpringBoardPage target, int index) {
            if (target == dock.page && target.getCount() >= deviceProfile.dockColumns) {
                return;
            }
            this.container.icons.remove(this.draggedItem);
            this.container.selectedIndex = -1;
            this.container.dirty();
            target.icons.add(Math.min(index, target.getCount()), this.draggedItem);
            if (target != dock.page && target != folderView) {
                overflow(pageContainer.indexOfChild(target));
            }
            this.container = target;
            pendingPushIndex = target.indexOf(this.draggedItem);
            target.selectedIndex = pendingPushIndex;
            target.dirty();
        }

        /** A page that holds too many icons gives its last ones to the next page. */
        private void overflow(int page) {
            while (getPage(page).getCount() > CellBounds.cellsPerPage) {
                if (page == getPageCount()) {
                    addPage();
                }
                SpringBoardPage full = getPage(page);
                AppItem last = full.icons.remove(full.getCount() - 1);
                getPage(page + 1).icons.add(0, last);
                getPage(page + 1).dirty();
                page++;
            }
        }

        /** Dragged out of the open folder: the folder closes and the icon lands on the page below. */
        private void leaveFolder(float x, float y) {
            final FolderItem folder = draggedFolder;
            SpringBoardPage folderPage = springBoard.folderHost;
            final boolean fromDock = folderPage == dock.page;
            springBoard.closeFolder(false, null);
            folder.children.remove(this.draggedItem);
            // The drag has left the folder: an emptied one may now be removed.
            folder.removalLocked = false;
            folder.updatePreview(deviceProfile);
            SpringBoardPage page = getCurrentPage();
            page.icons.add(null);
            pendingPushIndex = page.getCount() - 1;
            this.container = page;
            final SpringBoardPage from = fromDock ? null : folderPage;
            IconLoader.getInstance().load(this.draggedItem, new IconPlacementCallback(springBoard, page, new Runnable() {
                public void run() {
                    handler.post(fromDock ? new LayoutUpdateRunnable(springBoard) : new IconRemoveRunnable(springBoard, from));
                }
            }));
            pendingPushIndex = page.indexOf(this.draggedItem);
        }

        /** The finger let go. */
        void drop() {
            if (!this.dragging) {
                return;
            }
            springBoard.cancel();
            AppItem hovered = springBoard.hoverTarget;
            FolderItem holder = holder();
            if (hovered instanceof FolderItem && hovered.lastAnimation instanceof IconBinderWrapper
                    && ((IconBinderWrapper) hovered.lastAnimation).isActive()) {
                dropInto((FolderItem) hovered, (IconBinderWrapper) hovered.lastAnimation);
            } else if (holder != null) {
                dropInto(holder, null);
            }
            leaveHover();
            this.dragging = false;
            this.paused = false;
            this.draggedItem = null;
            this.container.selectedIndex = -1;
            folderHovering = false;
            refresh();
            folderView.dirty();
            this.view.invalidate();
            persistLayout();
            springBoard.findClock();
        }

        /** The dragged icon joins folder, which stays where it is. */
        private void dropInto(FolderItem folder, IconBinderWrapper wrapper) {
            SpringBoardPage folderPage = dock.indexOf(folder) >= 0 ? dock.page : getCurrentPage();
            pendingPushIndex = this.container.indexOf(this.draggedItem);
            if (this.container != folderPage) {
                this.container.removeIcon(this.draggedItem);
                pendingPushIndex = -1;
                IconLoader.getInstance().load(this.draggedItem, new IconSetCallback(springBoard, folderPage, folderPage.indexOf(folder), folder,
                        wrapper != null ? wrapper : new IconBinderWrapper(folder, new IconBinder(deviceProfile, folder))));
            } else if (folderPage == dock.page) {
                IconLoader.getInstance().load(this.draggedItem, new IconPlaceCallback(springBoard, folder, dock.page));
            } else {
                IconLoader.getInstance().load(this.draggedItem, new IconAddCallback(springBoard, folder));
            }
            if (folder.lastAnimation == null) {
                folder.lastAnimation = new IconBinder(deviceProfile, folder);
            }
        }
    }

    /** Turns the pages while a dragged icon waits at an edge; forward is to the right. */
    final class StepAnimation implements Runnable {
        boolean forward;
        Runnable onFinished;

        @Override
        public void run() {
            int target = currentPage + (this.forward ? 1 : -1);
            SpringBoardPage page = getCurrentPage();
            boolean onlyDragged = page.getCount() == 1 && page.indexOf(dragController.draggedItem) == 0;
            if (target > getPageCount() && !onlyDragged) {
                addPage();
            }
            if (target < 1 || target > getPageCount()) {
                return;
            }
            final Runnable then = this.onFinished;
            scrollToPage(target, new Runnable() {
                public void run() {
                    dragController.move(dragController.rawX, dragController.rawY);
                    if (then != null && dragController.isDragging()) {
                        then.run();
                    }
                }
            });
        }
    }

    /** A still picture of the home screen, shown while the pages are hidden behind a folder. */
    public final class BackgroundLayer {
        public void refresh() {
            if (contentView.getWidth() == 0 || contentView.getHeight() == 0) {
                return;
            }
            Bitmap picture = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            SpringBoardPage page = getCurrentPage();
            if (page != null) {
                page.draw(canvas);
            }
            canvas.translate(0, dock.getTop());
            dock.draw(canvas);
            folderBackground.setImageBitmap(picture);
            folderBackground.setVisibility(View.VISIBLE);
        }

        /** The picture no longer fits the screen, which turned: it goes. */
        public void reset() {
            folderBackground.setImageBitmap(null);
        }
    }

    /** The home screen's items: it places them on pages and dock, opens folders and launches. */
    public final class HomeItemSink {
        public final Home home = Home.this;
        /** The page or dock row that shows the clock, and the clock item. */
        SpringBoardPage clockHost;
        AppItem clockTarget;
        /** The next step of a drag (0 push, 1/2 page edge, 3 hover, 4/5 dock edge), its arguments and its run. */
        Object scheduled;
        int step = -1;
        Object[] args;
        final StepAnimation stepAnimation = new StepAnimation();
        final StepAnimation altStepAnimation = new StepAnimation();
        AppItem hoverTarget;
        boolean busy;
        /** The page or dock row whose folder is open, the page shown before, and the folder views. */
        SpringBoardPage folderHost;
        SpringBoardPage savedScreen;
        FolderTitleView.ClickListener titleClickListener;
        FolderPage closingFolder;
        FolderPage openingFolder;
        private Runnable afterClose;

        /** Runs step in delay ms, instead of what was waiting. */
        public void schedule(int step, int delay, Object[] args) {
            cancel();
            this.step = step;
            this.args = args;
            HomeStateRunner runner = new HomeStateRunner(this, Home.this);
            this.scheduled = runner;
            handler.postDelayed(runner, delay);
        }

        /** Runs step now. */
        final void runStep(int step, Object[] args) {
            cancel();
            this.step = step;
            this.args = args;
            new HomeStateRunner(this, Home.this).run();
        }

        final void cancel() {
            if (this.scheduled != null) {
                handler.removeCallbacks((Runnable) this.scheduled);
                this.scheduled = null;
            }
            this.step = -1;
        }

        /** The icon at index (in the dock, or on the shown page) is drawn again, its preview undone. */
        public void updateIcon(int index, boolean inDock) {
            SpringBoardPage page = inDock ? dock.page : getCurrentPage();
            if (index < 0 || index >= page.getCount() || page.icons.get(index) == null) {
                return;
            }
            AppItem item = page.icons.get(index);
            if (item.lastAnimation instanceof IconBinderWrapper) {
                IconBinderWrapper wrapper = (IconBinderWrapper) item.lastAnimation;
                wrapper.animateTo(0, true, null);
                item.lastAnimation = wrapper.binder;
            }
            if (item instanceof FolderItem) {
                ((FolderItem) item).updatePreview(deviceProfile);
            }
            page.dirty();
        }

        /** A folder of the given apps, with the default name. */
        public FolderItem createFolder(Vector<AppItem> items) {
            FolderItem folder = new FolderItem(iconProvider, getString(R.string.folder_default_name));
            folder.children.addAll(items);
            return folder;
        }

        /** An icon was added to a page: the layout is kept. */
        final void notifyIconAdded() {
            persistLayout();
            findClock();
        }

        /** An item was taken off the home screen. */
        final void onItemRemoved(AppItem item) {
            refresh();
            persistLayout();
        }

        /** A new folder gave way to the app it was made from. */
        final void onReplaced(FolderItem folder) {
            refresh();
        }

        /** A tap on the icon at index of page. */
        final void tap(SpringBoardPage page, int index, float x, float y) {
            AppItem item = page.icons.get(index);
            if (editMode.isEditing() && item instanceof LauncherItem) {
                Point icon = page.getIconLocation(index);
                if (x < icon.x + deviceProfile.iconWidth / 2 && y < icon.y + deviceProfile.iconHeight / 2) {
                    ConfirmDialog dialog = new ConfirmDialog(Home.this, item.getTitle(), getString(R.string.message_delete_item));
                    dialog.listener = new RecommendDeleteCallback(this, (LauncherItem) item);
                    dialog.show();
                    return;
                }
            }
            if (!item.enabled && !(item instanceof LauncherItem) && !(item instanceof FolderItem)) {
                ConfirmDialog dialog = new ConfirmDialog(Home.this, item.getTitle(), getString(R.string.message_app_unavailable));
                dialog.listener = new UnavailableAppCallback(this, item);
                dialog.show();
                return;
            }
            if (item instanceof FolderItem) {
                openFolder((FolderItem) item, page);
            } else if (!editMode.isEditing()) {
                launch(item, index, page.inDock, true);
            }
        }

        /** A long press on the icon at index of page: edit mode starts and the icon follows the finger. */
        final void startDrag(SpringBoardPage page, int index, float x, float y) {
            dragController.start(page, index, x, y);
        }

        public void openFolder(int index, boolean inDock) {
            SpringBoardPage page = inDock ? dock.page : getCurrentPage();
            if (index < page.getCount() && page.icons.get(index) instanceof FolderItem) {
                openFolder((FolderItem) page.icons.get(index), page);
            }
        }

        /** The folder grows out of its icon over the pages. */
        final void openFolder(FolderItem folder, SpringBoardPage page) {
            this.folderHost = page;
            page.folderOpenFlag = true;
            page.setPauseJiggleForFolder(true);
            dock.folderOpened = page == dock.page;
            dock.openedFolder = folder;
            this.titleClickListener = new FolderTitleClickListener(this);
            folderContainer.setVisibility(View.VISIBLE);
            Point icon = page.getIconLocation(page.indexOf(folder));
            Animation grow = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, icon.x + deviceProfile.iconWidth / 2f, folderPanel.getHeight() / 2f);
            grow.setDuration(400);
            grow.setAnimationListener(new FolderAnimationListener(this, false, folder));
            folderPanel.startAnimation(grow);
            Animation dim = new AlphaAnimation(0f, 1f);
            dim.setDuration(400);
            dim.setAnimationListener(new FolderOpenAnimationListener(this));
            overlayView.startAnimation(dim);
        }

        /** The open folder shrinks back into its icon; after runs once it is gone. */
        public void closeFolder(boolean animate, Runnable after) {
            if (folderContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            this.afterClose = after;
            this.closingFolder = folderView;
            folderView.folderCloseFlag = true;
            if (!animate) {
                new FolderCloseAnimationListener(this).onAnimationEnd(null);
                overlayView.setVisibility(View.GONE);
                return;
            }
            Animation shrink = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrink.setDuration(300);
            shrink.setAnimationListener(new FolderCloseAnimationListener(this));
            folderPanel.startAnimation(shrink);
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            fade.setAnimationListener(new HideViewAnimationListener(this));
            overlayView.startAnimation(fade);
            Animation still = new AlphaAnimation(1f, 1f);
            still.setDuration(300);
            still.setAnimationListener(new LauncherAnimationListener(this));
            folderBackground.startAnimation(still);
        }

        /** Closes the folder at once. */
        public void dismissFolder() {
            closeFolder(false, null);
        }

        /** The folder has closed: a typed name is kept, the page shown before shows again. */
        final void onFolderCloseDone() {
            folderContainer.setVisibility(View.GONE);
            FolderItem folder = folderView.folder;
            String name = folderTitle.getText().toString().trim();
            if (folder != null && name.length() > 0 && !name.equals(folder.name)) {
                folder.name = name;
                folder.setTitle(name);
                folder.updatePreview(deviceProfile);
                persistLayout();
            }
            if (this.folderHost != null) {
                this.folderHost.folderOpenFlag = false;
                this.folderHost.dirty();
            }
            if (this.savedScreen != null && this.savedScreen != getCurrentPage() && pageContainer.indexOfChild(this.savedScreen) > 0) {
                scrollToPage(pageContainer.indexOfChild(this.savedScreen), null);
            }
            Runnable after = this.afterClose;
            this.afterClose = null;
            if (after != null) {
                after.run();
            }
        }


        /**
         * An item was renamed in app or shortcut management: an app's icon, which holds its title,
         * is made again; then its page or folder is drawn again (onIconLoaded).
         */
        final void onItemRenamed(AppItem item) {
            if (!(item instanceof LauncherItem)) {
                new File(IconCache.iconDir, IconCache.buildIconName(item.getPackageName(), item.getClassName())).delete();
                item.iconBitmap = null;
            }
            IconCreator.submitLoad(item);
        }

        /** An app was taken out of its folder in folder management: it goes after the last icon. */
        final void removeItem(AppItem app) {
            for (SpringBoardPage page : allPages()) {
                page.dirtyFolder();
            }
            addItem(app);
        }

        /** Home, the context of the tilt effect. */
        public Context getContext() {
            return Home.this;
        }

        /** The device tilted (TiltSensorListener): the pages shift against it. */
        final void onTiltChanged() {
            pageContainer.setTranslationX(orientationListener.shiftX);
        }

        final void refreshEffect() {
            handler.post(new InvalidateViewsRunnable(Home.this));
        }

        /** Shows a loaded layout: position 0.. in the dock, each page's slice on its page. */
        final void bindItems(TreeMap<Integer, AppItem> layout) {
            Map<Integer, List<AppItem>> byPage = new TreeMap<Integer, List<AppItem>>();
            for (Map.Entry<Integer, AppItem> entry : layout.entrySet()) {
                int page = entry.getKey() / CellBounds.cellsPerPage;
                List<AppItem> items = byPage.get(page);
                if (items == null) {
                    items = new ArrayList<AppItem>();
                    byPage.put(page, items);
                }
                items.add(entry.getValue());
            }
            List<AppItem> docked = byPage.remove(0);
            dock.page.setIcons(docked == null ? new AppItem[0] : docked.toArray(new AppItem[0]), true);
            int pageIndex = 1;
            for (List<AppItem> items : byPage.values()) {
                if (pageIndex > getPageCount()) {
                    addPage();
                }
                getPage(pageIndex++).setIcons(items.toArray(new AppItem[0]), true);
            }
            findClock();
        }

        /** Finds the clock item and the page or dock row that shows it. */
        final void findClock() {
            this.clockHost = null;
            this.clockTarget = null;
            for (SpringBoardPage page : allPages()) {
                for (AppItem item : page.icons) {
                    if (item instanceof ClockItemConfig) {
                        this.clockHost = page;
                        this.clockTarget = item;
                        return;
                    }
                }
            }
        }

        /** An icon finished loading: the page or dock showing it draws again. */
        final void onIconLoaded(AppItem item) {
            for (SpringBoardPage page : allPages()) {
                if (page.indexOf(item) >= 0) {
                    page.dirty();
                }
                for (AppItem folder : new ArrayList<AppItem>(page.icons)) {
                    if (folder instanceof FolderItem && ((FolderItem) folder).children.contains(item)) {
                        page.dirtyFolder();
                    }
                }
            }
        }

        /** A tap on an item: an app starts, a home item does its own thing. */
        public void launch(AppItem item, int index, boolean inDock, boolean fromUser) {
            if (item instanceof LauncherItem) {
                ((LauncherItem) item).placeOnHome(Home.this, index, inDock);
                return;
            }
            if (item instanceof FolderItem || item.intent == null) {
                return;
            }
            try {
                startActivity(new Intent(item.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Home.this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
