/*
 * Turns the flat app list into drawer rows. A filter loads the apps once from the data source and
 * adds a Featured Apps entry. It keeps the apps that match the query, sorts them, groups them by
 * the first letter of their sort key, and cuts each group into rows of three. The first row of
 * each group is a header row that carries a generated letter icon, cached by letter.
 * publishResults swaps in the rows and rebuilds sectionIndex, the header positions that the
 * SectionIndexer methods serve to the list and the index bar.
 */
package com.lorbedex.launcher.plus.launcher.allapps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;

import com.lorbedex.launcher.common.pinyin.PinyinHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.allapps.AllAppsFragment;
import com.lorbedex.launcher.plus.launcher.allapps.model.AppItem;
import com.lorbedex.launcher.plus.launcher.allapps.model.SectionItem;
import com.lorbedex.launcher.plus.launcher.allapps.view.AllAppsSectionListView;
import com.lorbedex.launcher.plus.launcher.allapps.view.AppsListItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 抽屉apps使用的adapter,{@code AllAppsSectionListView}和{@code IndexBarView}都要用到其中的数据。
 */
public final class AppsAdapter extends ArrayAdapter<SectionItem>
        implements SectionIndexer, AllAppsSectionListView.SectionHeaderAdapter {

    /**
     * 过滤时同步对应用列表的访问
     */
    private final byte[] appsLock = new byte[0];

    /**
     * The number of apps per row; every row array has this length, padded with nulls.
     */
    private static final int ICONS_PER_ROW = 3;

    private LayoutInflater inflater;
    private int itemLayoutRes = R.layout.all_apps_list_item;
    private AppsListItemView.OnAppClickListener clickListener;
    private AppsFilter filter;
    private final Comparator<AppItem> comparator = new AppItemComparator(this);
    /**
     * One entry per header row, in list order, holding its section letter and its adapter
     * position; publishResults replaces it as a whole.
     */
    private List<Pair<String, Integer>> sectionIndex = new ArrayList<Pair<String, Integer>>();
    private int iconWidth, iconHeight;
    private Drawable indexItemBackground;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    public AllAppsFragment.AppsDataSource dataSource;
    /**
     * One eighth of the maximum heap in kilobytes; for example, a 256 MB heap gives 262144 / 8 =
     * 32768.
     */
    private final static int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024) / 8;
    /**
     * Public so that AllAppsFragment.onDetach can evict it and drop the reference.
     */
    public LruCache<String, Bitmap> iconCache;

    public AppsAdapter(Context context, AppsListItemView.OnAppClickListener clickListener) {
        super(context, R.layout.all_apps_list_item);
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;

        // The icons are square; the section background and every generated letter bitmap use this
        // size.
        iconWidth = iconHeight = (int) context.getResources().getDimension(R.dimen.all_apps_icon_size);
        indexItemBackground = context.getResources().getDrawable(R.drawable.all_apps_list_index_item_bg);
        indexItemBackground.setBounds(new Rect(0, 0, iconWidth, iconHeight));
        textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setTextSize(32);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        fontMetrics = textPaint.getFontMetrics();

        iconCache = new IconLruCache(this, cacheSize);
    }

    private Bitmap getCachedIcon(String section) {
        return iconCache.get(section);
    }

    static final class ViewHolder {
        public AppsListItemView row;
    }

    /**
     * Reuses the row view and its holder when convertView is given; only the first row hides its
     * divider.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        if (convertView == null) {
            view = inflater.inflate(itemLayoutRes, null, false);
            holder = new ViewHolder();
            holder.row = (AppsListItemView) view.findViewById(R.id.apps_list_item);
            if (clickListener != null) {
                holder.row.setOnAppClickListener(clickListener);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final AppsListItemView item = holder.row;
        item.setData(getItem(position));
        // Set on every bind, because a recycled row may have shown a different position before.
        item.position = position;

        if (position == 0) {
            item.setDividerVisibility(View.GONE);
        } else {
            item.setDividerVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Type 0 is a plain row and type 1 is the header row that starts a section; getItemViewType
     * reads the type from the SectionItem.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isSectionHeader(int viewType) {
        return viewType == 1;
    }

    @Override
    public Object[] getSections() {
        String[] result = new String[sectionIndex.size()];
        for (int i = 0, len = sectionIndex.size(); i < len; i++) {
            Pair<String, Integer> info = sectionIndex.get(i);
            result[i] = info.first;
        }

        return result;
    }

    /**
     * Any section outside sectionIndex, including a negative one or any section when the index is
     * empty, maps to position 0 instead of throwing.
     */
    @Override
    public int getPositionForSection(int section) {
        int result = 0;
        try {
            result = sectionIndex.get(section).second;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Scans sectionIndex for the range from one header up to the next that holds the position. The
     * last section covers every position from its start onward, and an empty index gives 0.
     * Example: with headers at 0, 3 and 5, position 4 gives section 1 and position 40 gives
     * section 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        int size = sectionIndex.size();
        for (int i = 0; i < size; i++) {
            Pair<String, Integer> info = sectionIndex.get(i);
            if (i == size - 1) {
                return i;
            }

            Pair<String, Integer> next = sectionIndex.get(i + 1);
            if (position >= info.second && position < next.second) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public final Filter getFilter() {
        // Created lazily and then kept, so the app list loaded inside it survives from one query
        // to the next.
        if (filter == null) {
            filter = new AppsFilter();
        }

        return filter;
    }

    /**
     * Cuts one section's apps into rows of ICONS_PER_ROW; for example, 7 apps give ceil(7 / 3) = 3
     * rows holding 3, 3 and 1 apps, and an empty list gives no rows. Only the first row carries
     * the letter icon, while the other rows get a BitmapDrawable with no bitmap.
     */
    private List<SectionItem> buildSectionItems(String section, List<AppItem> apps) {
        List<SectionItem> items = new ArrayList<SectionItem>();
        int size = apps.size();
        int rows = (int) Math.ceil(size / (double) ICONS_PER_ROW);

        for (int i = 0; i < rows; i++) {
            // 每个分组的第一行带分组标题
            int type = (i == 0 ? 1 : 0);
            int start = i * ICONS_PER_ROW;
            int end = start + ICONS_PER_ROW;
            end = end >= size ? size : end;
            List<AppItem> rowApps = apps.subList(start, end);

            BitmapDrawable drawable = null;
            Bitmap bitmap = null;

            if (type == 1) {
                bitmap = getCachedIcon(section);

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    indexItemBackground.draw(canvas);

                    // Example: with top -30, bottom 8 and icon height 100, height is 38, the
                    // integer margin (100 - 38) / 2 is 31, and the baseline y is 100 - 31 - 8 =
                    // 61.
                    int height = (int) (fontMetrics.bottom - fontMetrics.top);
                    float textWidth = (int) textPaint.measureText(section);
                    // 分组字母在图标中居中绘制
                    float y = iconHeight - (iconHeight - height) / 2 - fontMetrics.bottom;
                    canvas.drawText(section, (iconWidth - textWidth) / 2, y, textPaint);
                    if (getCachedIcon(section) == null) {
                        iconCache.put(section, bitmap);
                    }
                }
            }

            drawable = new BitmapDrawable(bitmap);
            // toArray into a new array of length three leaves unused slots null, so a short last
            // row carries trailing nulls.
            items.add(new SectionItem(type, section, drawable, rowApps.toArray(new AppItem[ICONS_PER_ROW])));
        }

        return items;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread;
     * appsLock guards the apps list that successive passes share.
     */
    private final class AppsFilter extends Filter {

        /**
         * Filled on the first pass that has a data source. Because the Featured Apps entry is
         * always added, the list is never empty afterwards and is not loaded again.
         */
        private List<AppItem> apps = new ArrayList<AppItem>();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (dataSource != null) {
                synchronized (appsLock) {
                    if (apps.isEmpty()) {
                        apps.addAll(dataSource.getApps());
                        // 注入Featured Apps的假数据，用于显示"Featured Apps"分组
                        AppItem featuredApps = new AppItem("Featured Apps");
                        featuredApps.label = "Featured Apps";
                        featuredApps.sortKey = "Featured Apps";
                        featuredApps.intent = new Intent("com.android.app.sample.mobadlibs.ad_wall_action");
                        featuredApps.intent.putExtra("mob_ad_unit_id", "YOUR_FEATURED_UNIT_ID");
                        featuredApps.icon = getContext().getResources().getDrawable(R.drawable.ic_featured_apps);
                        apps.add(0, featuredApps);
                    }
                }
            }

            String query = constraint.toString().toLowerCase().replaceAll("[\\s]*", "");
            FilterResults results = new FilterResults();
            List<SectionItem> sectionItems = new ArrayList<SectionItem>();
            List<AppItem> filteredApps = new ArrayList<AppItem>();

            if (!TextUtils.isEmpty(query)) {
                synchronized (appsLock) {
                    for (AppItem app : apps) {
                        if (matchString(app, query)) {
                            filteredApps.add(app);
                        }
                    }
                    // processRawItems sorts the list it is given. Here that is a new list, but for
                    // an empty query it is the shared apps list itself, which is why both calls
                    // stay inside the lock.
                    sectionItems = processRawItems(filteredApps);
                }

            } else {
                synchronized (appsLock) {
                    for (AppItem app : apps) {
                        // Apps that were never searched have no index list; the others are cleared
                        // so that no match positions from an earlier query remain.
                        if (app.matchedIndices == null) {
                            continue;
                        }

                        app.matchedIndices.clear();
                    }
                    sectionItems = processRawItems(apps);
                }
            }

            results.count = sectionItems.size();
            results.values = sectionItems;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null || results.values == null) {
                return;
            }

            List<SectionItem> items = (List<SectionItem>) results.values;

            if (items == null) {
                return;
            }

            // Notifications are off while the rows are replaced, so the list gets a single
            // notifyDataSetChanged once sectionIndex matches the new rows.
            setNotifyOnChange(false);
            clear();

            // ArrayAdapter.addAll exists only from Honeycomb onward, so older releases add the
            // rows one by one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                for (SectionItem item : items) {
                    add(item);
                }
            } else {
                addAll(items);
            }

            // 记录每个分组标题所在的位置
            List<Pair<String, Integer>> index = new ArrayList<Pair<String, Integer>>();
            for (int i = 0, size = items.size(); i < size; i++) {
                SectionItem item = items.get(i);
                if (item.type == 1) {
                    index.add(new Pair<String, Integer>(item.section, i));
                }
            }
            sectionIndex = index;
            setNotifyOnChange(true);

            notifyDataSetChanged();
        }

        // 按顺序在名称中匹配搜索串的字符（中文字符可按拼音匹配），并记录命中的字符位置
        private boolean matchString(AppItem app, String s) {
            String name = app.label.toLowerCase();
            char[] chars = name.toCharArray();
            boolean found = false;
            int strLen = s.length();
            List<Integer> indices = new ArrayList<Integer>();
            // lastIndex is the next query position to match. Example: "google maps" with "gm"
            // matches g at 0, skips ahead to m at 7, and returns true with indices [0, 7].
            int lastIndex = 0;

            for (int i = 0; i < chars.length; i++) {
                int matchIndex = matchCharAt(lastIndex, s, chars[i]);
                if (matchIndex >= 0) {
                    indices.add(i);

                    // Stops at the last query character, so lastIndex never reaches the query
                    // length and matchCharAt always gets a non-empty remainder.
                    if (matchIndex >= (strLen - 1)) {
                        found = true;
                        break;
                    }

                    lastIndex = matchIndex + 1;
                }
            }

            // Stored even when the match fails, recording the positions matched so far.
            app.matchedIndices = indices;

            return found;
        }

        /**
         * Sorts in place, moves the Featured Apps entry first, numbers each app by its sorted
         * position, and then groups consecutive apps by section key. Grouping needs equal keys to
         * sit next to each other; a key that comes back later starts another section.
         */
        private List<SectionItem> processRawItems(List<AppItem> list) {
            List<SectionItem> sectionItems = new ArrayList<SectionItem>();
            if (list == null) {
                return sectionItems;
            }

            Collections.sort(list, comparator);

            // 从列表中取出"Featured Apps"项，将它放到index为0的位置
            AppItem featuredApp = null;
            for (AppItem app : list) {
                if (app.sortKey.equals("Featured Apps")) {
                    featuredApp = app;
                    list.remove(app);
                    break;
                }
            }
            if (featuredApp != null) {
                list.add(0, featuredApp);
            }

            int size = list.size();
            // Starting at "#" means a leading "#" group opens no extra section; when the first key
            // is a letter, the empty "#" group passed to buildSectionItems yields no rows.
            String lastKey = "#", sectionKey;
            List<AppItem> sectionApps = new ArrayList<AppItem>();

            for (int i = 0; i < size; i++) {
                AppItem app = list.get(i);
                app.position = i;

                // The key is the upper-cased first character of sortKey, so sortKey must not be
                // empty; Featured Apps and anything outside A to Z fall under "#".
                sectionKey = app.sortKey.substring(0, 1).toUpperCase();
                if (app.sortKey.equals("Featured Apps")) {
                    sectionKey = "#";
                } else if (!sectionKey.matches("[A-Z]")) {
                    sectionKey = "#";
                }

                if (sectionKey.charAt(0) != lastKey.charAt(0)) {
                    // key changed: emit the apps collected for the previous section.
                    sectionItems.addAll(buildSectionItems(lastKey, sectionApps));
                    sectionApps.clear();
                }

                lastKey = sectionKey;

                sectionApps.add(app);

                if (i == size - 1) {
                    if (sectionApps.isEmpty() == false) {
                        sectionItems.addAll(buildSectionItems(sectionKey, sectionApps));
                        sectionApps.clear();
                    }
                }
            }

            return sectionItems;
        }

        /**
         * Only characters in this range get pinyin matching in matchCharAt; all other characters
         * must match the query exactly.
         */
        private boolean isChinese(char c) {
            if (c >= 0x4e00 && c <= 0x9fbb) {
                return true;
            }
            return false;
        }

        /**
         * Returns the query position that name character c matches, or -1 for no match. An exact
         * match of the next query character gives lastIndex. For a Chinese c against a non-Chinese
         * remainder, c's pinyin is compared from its start and the last agreeing position is
         * returned, so an initial letter alone is enough. For example, with pinyin "wei" and
         * remainder "wx" the result is lastIndex + 0, and with remainder "weix" it is lastIndex +
         * 2.
         */
        private int matchCharAt(int lastIndex, String s, char c) {
            int targetIndex = -1;
            String sub = s.substring(lastIndex);
            if (sub.startsWith(String.valueOf(c))) {
                targetIndex = lastIndex + sub.indexOf(c);
            } else {
                boolean cIsChinese = isChinese(c);
                boolean subIsChinese = isChinese(sub.charAt(0));

                if (cIsChinese == true && subIsChinese == false) {
                	String pinyin = PinyinHelper.toPinyin(String.valueOf(c));
                	int pinyinLen = pinyin.length();
                	int subLen = sub.length();
                	for (int i = 0; i < pinyinLen && i < subLen; i++) {
                		if(pinyin.charAt(i) != sub.charAt(i)) {
                			break;
                		}

                		targetIndex = lastIndex + i;
                	}
                }
            }

            return targetIndex;
        }
    }
}
