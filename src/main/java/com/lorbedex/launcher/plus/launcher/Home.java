package com.lorbedex.launcher.plus.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.customitem.ClockItemConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The home screen: the installed apps as icons on pages that scroll sideways, the first ones in
 * the dock below them. Where everything sits is kept in AppDatabase; the icons are drawn by
 * IconCreator through the applied theme.
 */
public class Home extends Activity {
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
    public android.graphics.Bitmap blurredWallpaper;
    public PopupWindow popup;

    public int pageWidth;
    /** The page shown, from 1. */
    public int currentPage = 1;
    /** 1 while loading, 0 once the pages are shown. */
    public int state = 1;
    public boolean loaded;
    public LoadTask loadTask;
    final List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    ApplicationsIntentReceiver applicationsReceiver;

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
        this.flingScroller = new Scroller(this);
        this.snapScroller = new Scroller(this);
        this.deviceProfile = new CellBounds(this);
        this.pageWidth = this.deviceProfile.pageWidth;
        if (app.homeModel == null) {
            app.homeModel = new AppDatabase(app);
        }
        this.appDatabase = app.homeModel;
        this.fontProvider = new FontProvider();
        this.iconCreator = new IconCreator(this, this.deviceProfile, appClassifier, this.fontProvider, this.appDatabase);
        this.iconProvider = new IconDrawableProvider(this, this.deviceProfile, this.fontProvider, this.iconCreator);
        this.iconCreator.cacheSlot = new IconCacheSlot(this.deviceProfile, this.iconProvider);
        this.bitmapPool.configure(3, this.deviceProfile.pageWidth, this.deviceProfile.pageHeight, android.graphics.Bitmap.Config.ARGB_8888);
        IconLoader loader = IconLoader.getInstance();
        loader.creator = this.iconCreator;
        loader.callback = new IconLoader.Callback() {
            public void onLoaded(AppItem item) {
                springBoard.onIconLoaded(item);
            }
        };

        this.springBoard = new HomeItemSink();
        this.gestureDetector = new GestureDetector(this, new HomeGestureListener(this));
        this.rootLayout = new FrameLayout(this);
        this.contentView = new LinearLayout(this);
        this.contentView.setOrientation(LinearLayout.VERTICAL);
        this.scrollView = new PageScrollView(this, this);
        this.pageContainer = new LinearLayout(this);
        this.pageContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.scrollView.addView(this.pageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.dock = new DockBar(this, this.springBoard);
        this.contentView.addView(this.scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        this.contentView.addView(this.dock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.deviceProfile.dockHeight));
        this.rootLayout.addView(this.contentView);
        this.folderContainer = new FrameLayout(this);
        this.folderView = new FolderPage(this, this.springBoard);
        this.folderContainer.addView(this.folderView);
        this.folderContainer.setVisibility(View.GONE);
        this.rootLayout.addView(this.folderContainer);
        setContentView(this.rootLayout);
        addPage();
        this.scrollListeners.add(new PageScrollTracker(this, new int[]{1}));

        this.applicationsReceiver = new ApplicationsIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(this.applicationsReceiver, filter);
        IntentFilter external = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(this.applicationsReceiver, external);

        this.loadTask = new LoadTask(this, 0);
        this.loadTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.handler.postDelayed(this.clockTick, ClockItemConfig.refreshInterval);
    }

    @Override
    protected void onPause() {
        this.handler.removeCallbacks(this.clockTick);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.applicationsReceiver);
        IconLoader.getInstance().callback = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Home is the bottom of the task: Back does not leave it.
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

    /** Number of pages, not counting the two empty edge pages. */
    public int getPageCount() {
        return this.pageContainer.getChildCount() - 2;
    }

    public int getLastPageIndex() {
        return getPageCount();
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

    public int getDockPageCount() {
        return 1;
    }

    public View getDockPage(int i) {
        return i == 1 ? this.dock.page : null;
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
        page.addNonFolderIcon(item);
        if (item.iconBitmap == null) {
            IconCreator.submitLoad(item);
        }
        persistLayout();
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
        new ScrollAnimator(after, (byte) 0).start(this.snapScroller);
    }

    final void snapToNearestPage() {
        scrollToPage((this.scrollView.getScrollX() + this.pageWidth / 2) / this.pageWidth, null);
    }

    /** A fling to the right: the page on the left. */
    static void access$10600(Home home, int scrollX, int offset, Runnable after) {
        int page = scrollX / home.pageWidth;
        home.scrollToPage(offset == 0 ? page - 1 : page, after);
    }

    /** A fling to the left: the page on the right. */
    static void access$15600(Home home, int scrollX, int offset, Runnable after) {
        home.scrollToPage(scrollX / home.pageWidth + 1, after);
    }

    /** Moves the pages along a Scroller frame by frame, then runs onEnd. */
    final class ScrollAnimator implements Runnable {
        final Runnable onEnd;
        Scroller scroller;

        ScrollAnimator(Runnable onEnd, byte unused) {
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
            currentPage = Math.max(1, Math.min(getPageCount(), (scrollView.getScrollX() + pageWidth / 2) / pageWidth));
            if (this.onEnd != null) {
                this.onEnd.run();
            }
        }
    }

    /**
     * Makes the item for a launchable activity: its intent, its label and its kind in cellX
     * (1 phone, 2 messages, 3 calendar, 4 browser, 5 contacts, 6 this launcher), the clock as a
     * ClockItemConfig.
     */
    final AppItem createAppItem(ResolveInfo info, PackageManager pm, Map<String, Integer> kinds) {
        String packageName = info.activityInfo.applicationInfo.packageName;
        Integer kind = kinds.get(packageName);
        AppItem item = kind != null && kind == CLOCK ? new ClockItemConfig() : new AppItem();
        item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(packageName, info.activityInfo.name))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        CharSequence label = info.loadLabel(pm);
        item.title = label == null ? info.activityInfo.name : label.toString();
        item.cellX = getPackageName().equals(packageName) ? 6 : kind == null || kind == CLOCK ? 0 : kind;
        return item;
    }

    /** The kind of the clock app in findAppKinds; its item is a ClockItemConfig. */
    static final int CLOCK = 7;

    /** The packages of the phone, messages, calendar, browser, contacts and clock apps. */
    final Map<String, Integer> findAppKinds(PackageManager pm) {
        Intent[] intents = {
                new Intent(Intent.ACTION_DIAL),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS),
                new Intent(AlarmClock.ACTION_SHOW_ALARMS)};
        int[] kindOf = {1, 2, 3, 4, 5, CLOCK};
        Map<String, Integer> kinds = new HashMap<String, Integer>();
        for (int i = 0; i < intents.length; i++) {
            for (ResolveInfo info : pm.queryIntentActivities(intents[i], 0)) {
                String packageName = info.activityInfo.applicationInfo.packageName;
                if (!kinds.containsKey(packageName)) {
                    kinds.put(packageName, kindOf[i]);
                }
            }
        }
        return kinds;
    }

    /** The launchable activities, by component, optionally of one package. */
    final Map<ComponentName, AppItem> queryApps(String packageName) {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        Map<String, Integer> kinds = findAppKinds(pm);
        Map<ComponentName, AppItem> apps = new LinkedHashMap<ComponentName, AppItem>();
        for (ResolveInfo info : infos) {
            if (packageName != null && !packageName.equals(info.activityInfo.packageName)) {
                continue;
            }
            AppItem item = createAppItem(info, pm, kinds);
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
            int position = layout.isEmpty() ? 0 : Math.max(CellBounds.cellsPerPage, layout.lastKey() + 1);
            for (AppItem item : added) {
                if (position == deviceProfile.dockColumns) {
                    position = CellBounds.cellsPerPage;
                }
                layout.put(position++, item);
            }
            for (AppItem item : layout.values()) {
                if (item instanceof AppItem2) {
                    for (AppItem child : ((AppItem2) item).children) {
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
        }
    }

    /** Hears that apps were installed, changed or removed, and updates the home screen. */
    public final class ApplicationsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                    || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                if (packages != null) {
                    handler.post(new ApplicationsIntentDispatchRunnable(this, packages));
                }
            } else if (intent.getData() != null) {
                handlePackage(intent.getData().getSchemeSpecificPart());
            }
        }

        /**
         * Brings the icons of one package in line with what it has now: activities that are gone
         * lose their icon, new ones get one after the last icon, the others get their label and
         * icon again.
         */
        public void handlePackage(String packageName) {
            Map<ComponentName, AppItem> now = queryApps(packageName);
            List<SpringBoardPage> pages = new ArrayList<SpringBoardPage>();
            pages.add(dock.page);
            for (int i = 1; i <= getPageCount(); i++) {
                pages.add(getPage(i));
            }
            for (SpringBoardPage page : pages) {
                for (AppItem item : new ArrayList<AppItem>(page.icons)) {
                    List<AppItem> holder = item instanceof AppItem2 ? ((AppItem2) item).children : null;
                    for (AppItem app : holder == null ? Collections.singletonList(item) : new ArrayList<AppItem>(holder)) {
                        if (app instanceof LauncherItem || app instanceof AppItem2 || !packageName.equals(app.getPackageName2())) {
                            continue;
                        }
                        AppItem fresh = now.remove(app.intent.getComponent());
                        new File(IconCache.iconDir, IconCache.buildIconName(app.getPackageName2(), app.getClassName2())).delete();
                        if (fresh == null) {
                            if (holder != null) {
                                holder.remove(app);
                                iconCreator.loadIcon(item);
                            } else {
                                page.removeIcon(app);
                            }
                            appDatabase.removeApp(app.getPackageName2(), app.getClassName2());
                        } else {
                            app.setTitle(fresh.getTitle());
                            app.iconBitmap = null;
                            app.badgeCount = 0;
                            IconCreator.submitLoad(app);
                        }
                    }
                }
                page.dirty();
            }
            for (AppItem item : now.values()) {
                addItem(item);
            }
            persistLayout();
            springBoard.findClock();
        }
    }

    /** The home screen's items: it places them on pages and dock, and launches them. */
    public final class HomeItemSink {
        public final Home home = Home.this;
        /** The page or dock row that shows the clock, and the clock item. */
        SpringBoardPage clockHost;
        AppItem clockTarget;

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
            List<SpringBoardPage> pages = new ArrayList<SpringBoardPage>();
            pages.add(dock.page);
            for (int i = 1; i <= getPageCount(); i++) {
                pages.add(getPage(i));
            }
            for (SpringBoardPage page : pages) {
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
            if (dock.indexOf(item) >= 0) {
                dock.invalidateIcons();
            }
            for (int i = 1; i <= getPageCount(); i++) {
                if (getPage(i).indexOf(item) >= 0) {
                    getPage(i).dirty();
                }
            }
        }

        /** A tap on an item: an app starts, a home item does its own thing. */
        public void launch(AppItem item, int index, boolean inDock, boolean fromUser) {
            if (item instanceof LauncherItem) {
                ((LauncherItem) item).placeOnHome(Home.this, index, inDock);
                return;
            }
            if (item instanceof AppItem2 || item.intent == null) {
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
