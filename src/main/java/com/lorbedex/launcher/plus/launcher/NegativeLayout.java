/*
 * Builds the news page from news_page and keeps its state: loads run on a new thread guarded by
 * isLoading, while clicks and settings become messages for NewsHandler. show makes the page
 * visible, moves the pages to it and reloads when the list is missing or stale; applySettings
 * hides it when the toggle is off and passes the picture setting on. Details open as a tagged
 * fragment over Home's content and close by that tag, from Back or a broadcast whose receiver
 * lives only while the view is attached.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lorbedex.launcher.plus.launcher.adapter.NewsListAdapter;
import com.lorbedex.launcher.plus.launcher.fragment.TrendingDetailsFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The news page, in the empty page left of page 1 while conf_negative_toggle is on: a search box,
 * the settings entry and the trending news, which the news SDK loads in the background from the
 * news_server address (NewsFetchTask, answered to NewsHandler). Pull to refresh loads again, a
 * tap on the error view tries again, a tap on an item shows its details over Home, and a sideways
 * fling or Back returns to page 1.
 */
@SuppressLint("ViewConstructor")
public class NegativeLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** When the news last loaded; a page shown over half an hour later loads it again. */
    static long lastRefreshTime;

    final Home home;
    final Context context;
    /** The news server's address. */
    final String newsSource;
    final Handler handler = new NewsHandler(this);
    ArrayList newsList;
    final NewsListAdapter newsAdapter;
    View errorView;
    View contentView;
    View newsListView;
    SwipeRefreshLayout refreshLayout;
    int lastNewsId;
    int newsCount;
    boolean isLoading;
    /** Whether the rows show pictures (conf_negative_can_show), handed to the adapter by message 1003. */
    boolean showImages;
    /** The message of a tap on the error view: the load is tried again. */
    final int retryMessageWhat = 1004;
    private final GestureDetector flingDetector;
    /** The details' back button. */
    private final BroadcastReceiver detailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeDetails();
        }
    };

    public NegativeLayout(Home home) {
        super(home);
        this.home = home;
        this.context = home;
        // A saved news_server preference wins; the resource string is used only when none is
        // saved.
        this.newsSource = PreferenceHelper.loadStringWithDefault(home, "news_server", home.getString(R.string.news_server));
        LayoutInflater.from(home).inflate(R.layout.news_page, this);
        findViewById(R.id.news_search).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.news_settings).setOnClickListener(this);
        this.errorView = findViewById(R.id.news_error);
        this.errorView.setOnClickListener(this);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_refresh);
        this.refreshLayout.setOnRefreshListener(new NewsRefreshListener(this));
        // The refresh layout is what retryNews shows again after the error view hid it.
        this.contentView = this.refreshLayout;
        this.newsAdapter = new NewsListAdapter(home);
        ListView list = (ListView) findViewById(R.id.news_list);
        list.setAdapter(this.newsAdapter);
        list.setOnItemClickListener(this);
        this.newsListView = list;
        this.flingDetector = new GestureDetector(home, new NewsFlingListener(this));
        setClickable(true);
        // The page stays hidden until show makes it visible.
        setVisibility(GONE);
    }

    /** As wide as a page. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width is forced to exactly home.pageWidth whatever the parent offers; height follows the
        // parent's spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.home.pageWidth, MeasureSpec.EXACTLY), heightSpec);
    }

    /** Home resumed: the page follows its settings, turned off it goes, and pictures show or not. */
    void applySettings() {
        if (!PreferenceHelper.isNegativeToggleOn(this.context)) {
            setVisibility(GONE);
            // A scrollX below one page width means part of this page is still in view, so a scroll
            // is posted; it waits until Home has loaded.
            if (this.home.loaded && this.home.scrollView.getScrollX() < this.home.pageWidth) {
                this.home.handler.post(new HomeScrollPageRunnable(this.home));
            }
        }
        this.showImages = PreferenceHelper.isNegativeCanShow(this.context);
        // Message 1003 passes showImages to the adapter on the handler's thread, after the field
        // is set.
        this.handler.sendEmptyMessage(1003);
    }

    /** A swipe right from page 1: the pages move here, and the news loads unless it is fresh. */
    void show() {
        setVisibility(VISIBLE);
        this.home.handler.post(new ScrollToStartRunnable(this.home));
        // 30 * 60 * 1000 is 1,800,000 ms; a list never loaded also forces a load, so the first
        // show always fetches.
        if (this.newsList == null || System.currentTimeMillis() - lastRefreshTime > 30 * 60 * 1000L) {
            refreshNews(this);
        }
    }

    /** Pull to refresh (NewsRefreshListener), and the first show: the news loads. */
    static void refreshNews(NegativeLayout layout) {
        layout.load(new NewsFetchTask(layout));
    }

    /** A tap on the error view: the list comes back and the load is tried again. */
    static void retryNews(NegativeLayout layout) {
        layout.errorView.setVisibility(GONE);
        layout.contentView.setVisibility(VISIBLE);
        layout.load(new NewsFetchRetryTask(layout));
    }

    private void load(Runnable task) {
        // isLoading stops a second pull or tap from starting another thread while one runs; the
        // spinner is turned on for every load started here.
        if (!this.isLoading) {
            this.isLoading = true;
            this.refreshLayout.setRefreshing(true);
            new Thread(task).start();
        }
    }

    /** The settings entry (message 1002) and the error view (retryMessageWhat). */
    @Override
    public void onClick(View view) {
        // Only the settings entry and the error view use this listener, so any view other than the
        // error view means settings.
        this.handler.sendEmptyMessage(view == this.errorView ? this.retryMessageWhat : 1002);
    }

    /** A tap on an item: its article over Home. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arguments = new Bundle();
        // The row's item must be Serializable to travel in the arguments; the tag is what
        // closeDetails looks it up by.
        arguments.putSerializable("trending_bundle", (Serializable) parent.getItemAtPosition(position));
        Fragment details = new TrendingDetailsFragment();
        details.setArguments(arguments);
        // Added over android.R.id.content, the details cover the whole of Home rather than just
        // this page.
        this.home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details, "trending_details").commit();
    }

    /** Removes the details if they show, and says whether they did. */
    boolean closeDetails() {
        FragmentManager fragments = this.home.getSupportFragmentManager();
        Fragment details = fragments.findFragmentByTag("trending_details");
        if (details == null) {
            return false;
        }
        fragments.beginTransaction().remove(details).commit();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps each unregister matched to a
        // register.
        this.context.registerReceiver(this.detailsReceiver, new IntentFilter("action_launcher_remove_web_detail"));
    }

    @Override
    protected void onDetachedFromWindow() {
        this.context.unregisterReceiver(this.detailsReceiver);
        super.onDetachedFromWindow();
    }

    /** The page's touches are its own: the pages and the searcher take none, and a sideways fling goes back. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The request is repeated on every event because a parent clears it when a new gesture
        // starts.
        getParent().requestDisallowInterceptTouchEvent(true);
        // The fling detector sees every event before the children, without consuming it.
        this.flingDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
