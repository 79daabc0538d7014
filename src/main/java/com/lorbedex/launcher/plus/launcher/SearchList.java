/*
 * Shows search results in groups, each under a section header. setResults copies the results into
 * items, putting a header row (type -1) before each change of section. ResultAdapter serves items:
 * headers are view type 0, pinned and disabled, and results are type 1. A tap on a row and an
 * app's Locate button both go through pick, which calls the select listener and then the clear
 * listener.
 */
package com.lorbedex.launcher.plus.launcher;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The searcher's results, grouped by kind under section headers that stay pinned while their
 * rows scroll. A tap opens a result through SearchResultSelectListener, an app's Locate button
 * finds the app on the home screen instead; either way the search is cleared afterwards.
 */
@SuppressLint("ViewConstructor")
public class SearchList extends PinnedSectionListView {

    public interface SearchClearListener {
        void onClear();
    }

    /** A row: type 0 web, 1 Wikipedia, 2 contact, 3 app, 4 message thread, 5 song, 6 recommended app, -1 a section header. */
    public static final class SearchItem {
        public int type;
        public Object data;
        public CharSequence title;
        public Bitmap icon;
        public boolean showInfo;
        /**
         * Set by the app row's Locate button just before pick, so the select listener can tell a
         * locate from an open.
         */
        public boolean locate;
        /**
         * Filled in for recommended-app rows from their App.
         */
        public String downloadUrl;

        SearchItem(int type, Object data, CharSequence title, Bitmap icon) {
            this.type = type;
            this.data = data;
            this.title = title;
            this.icon = icon;
        }
    }

    final Home home;
    private String keyWord;
    final List<SearchItem> items = new ArrayList<SearchItem>();
    final AdapterView.OnItemSelectedListener selectListener;
    final SearchClearListener clearListener;
    private final ResultAdapter adapter = new ResultAdapter();

    public SearchList(Home home) {
        super(home);
        this.home = home;
        this.selectListener = new SearchResultSelectListener(home);
        this.clearListener = new SearchClearCallback(home);
        setBackgroundColor(getResources().getColor(R.color.search_results_background));
        // setAdapter here is PinnedSectionListView's, which also registers the list's data
        // observer with the adapter.
        setAdapter(this.adapter);
        // This goes through the overridden setOnScrollListener, so the listener is stored as the
        // client's and the pinning listener stays in place.
        setOnScrollListener(new HomeScrollListener(home));
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(view, position);
            }
        });
    }

    /** The result at position is opened, or located when its locate flag is set; then the search is cleared. */
    final void pick(View view, int position) {
        // The position doubles as the row id, matching getItemId.
        this.selectListener.onItemSelected(this, view, position, position);
        // The clear runs only after the select listener has used the row at position.
        this.clearListener.onClear();
    }

    public SearchItem getItem(int position) {
        return this.items.get(position);
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /** Shows results in their order, a header before each kind. */
    void setResults(List<SearchItem> results) {
        this.items.clear();
        String[] sections = getResources().getStringArray(R.array.search_sections);
        String section = null;
        for (SearchItem item : results) {
            // A header is added only when the section changes from the previous item, so results
            // must arrive grouped by type to get one header per kind. Example: types 3, 3, 2 give
            // header, 3, 3, header, 2. Each type must be a valid index into the section array.
            if (!sections[item.type].equals(section)) {
                section = sections[item.type];
                this.items.add(new SearchItem(-1, null, section, null));
            }
            this.items.add(item);
        }
        // Notifying also reaches the list's data observer, which rebuilds the pinned header.
        this.adapter.notifyDataSetChanged();
    }

    public void clearResults() {
        this.items.clear();
        this.adapter.notifyDataSetChanged();
    }

    /** Section headers are view type 0, pinned; results are type 1. */
    final class ResultAdapter extends BaseAdapter implements PinnedSectionListAdapter {
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // These two types match getViewTypeCount and isItemViewTypePinned: 0 is a header, 1 a
            // result.
            return items.get(position).type < 0 ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled, so tapping one never reaches pick.
            return items.get(position).type >= 0;
        }

        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored and every call builds new views. The pinned header is made by
            // this method as well.
            SearchItem item = items.get(position);
            // One unit is 8 dp: icons are 40 dp square and rows are padded by 16 dp on the left.
            int unit = home.deviceProfile.dpToPx(8);
            TextView title = new TextView(home);
            title.setText(item.title);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            if (item.type < 0) {
                title.setTextColor(getResources().getColor(R.color.search_section_text));
                title.setBackgroundColor(getResources().getColor(R.color.search_section_background));
                title.setPadding(2 * unit, unit / 2, 2 * unit, unit / 2);
                return title;
            }
            LinearLayout row = new LinearLayout(home);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(2 * unit, 0, unit, 0);
            row.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.search_row_height));
            ImageView icon = new ImageView(home);
            icon.setImageBitmap(item.icon);
            row.addView(icon, new LinearLayout.LayoutParams(5 * unit, 5 * unit));
            title.setTextColor(getResources().getColor(R.color.search_result_text));
            title.setPadding(2 * unit, 0, unit, 0);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // Only app rows (type 3) get a Locate button.
            if (item.type == 3) {
                final SearchItem app = item;
                final LinearLayout clicked = row;
                Button locate = new Button(home);
                locate.setText(R.string.search_locate);
                // Kept unfocusable: a focusable child in a ListView row stops the row itself from
                // taking clicks.
                locate.setFocusable(false);
                locate.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The flag goes on the shared SearchItem before pick, where the select
                        // listener reads it.
                        app.locate = true;
                        pick(clicked, position);
                    }
                });
                row.addView(locate);
            }
            return row;
        }
    }
}
