/*
 * Shows the drawer list with its letter index bar and search panel, and wires each view to a small
 * listener class that calls back into this fragment's fields. The host activity must supply the
 * app list, which onAttach checks, and it may set itemListener to receive clicks. onCreateView
 * creates one AppsAdapter shared by the list and the index bar. It then starts an empty-query
 * filter, which loads and groups the apps off the UI thread and afterwards scrolls the list to the
 * top.
 */
package com.lorbedex.launcher.plus.launcher.allapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.allapps.adapter.AppsAdapter;
import com.lorbedex.launcher.plus.launcher.allapps.model.AppItem;
import com.lorbedex.launcher.plus.launcher.allapps.view.AllAppsSectionListView;
import com.lorbedex.launcher.plus.launcher.allapps.view.AppsListItemView;
import com.lorbedex.launcher.plus.launcher.allapps.view.IndexBarView;

import java.util.List;

public final class AllAppsFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; onCreateView copies it into the adapter, which
     * reads it while filtering.
     */
    private AppsDataSource dataSource;

    AllAppsSectionListView sectionListView;
    IndexBarView indexBar;
    private View searchPanel;

    IndexBarView.OnIndexSelectedListener indexSelectedListener = new IndexSelectionListener(this);
    View.OnClickListener searchClickListener = new SearchClickListener(this);

    AppsListItemView.OnAppClickListener itemClickListener = new ItemClickForwarder(this);
    final Filter.FilterListener filterListener = new FilterCompleteListener(this);

    /**
     * Assigned by the host activity, not by the fragment itself; while it is null, item clicks are
     * dropped.
     */
    ItemSelectionListener itemListener;
    private AppsAdapter adapter;

    public interface AppsDataSource {
        List<AppItem> getApps();
    }

    public interface ItemSelectionListener {
        void onItemSelected(Intent intent, int dataIndex);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement AppsDataSource fails here with a ClassCastException,
        // before any view is created.
        try {
            dataSource = (AppsDataSource) activity;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement DataCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the cached section icons so their bitmaps can be reclaimed. adapter is null when
        // onCreateView never ran.
        dataSource = null;

        if (adapter != null && adapter.iconCache != null) {
            if (adapter.iconCache.size() > 0) {
                adapter.iconCache.evictAll();
            }
            adapter.iconCache = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_apps_fragment_main_layout, container, false);

        searchPanel = v.findViewById(R.id.all_apps_search_panel);
        searchPanel.setOnClickListener(searchClickListener);

        indexBar = (IndexBarView) v.findViewById(R.id.all_apps_index_bar_view);
        indexBar.setOnIndexSelectedListener(indexSelectedListener);

        sectionListView = (AllAppsSectionListView) v.findViewById(android.R.id.list);
        sectionListView.setOnTouchListener(new ListTouchListener(this));
        sectionListView.setOnScrollListener(new IndexScrollListener(this));

        adapter = new AppsAdapter(getActivity(), itemClickListener);
        adapter.dataSource = dataSource;
        sectionListView.setAdapter(adapter);
        // Both views read the same adapter, so the sections the index bar shows line up with the
        // rows in the list.
        indexBar.setAdapter(adapter);

        // An empty query lists every app. Because the filter publishes asynchronously, the list
        // stays empty until the results arrive and filterListener runs.
        adapter.getFilter().filter("", filterListener);

        return v;
    }
}
