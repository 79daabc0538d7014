/*
 * Searches for a keyword and fills the result list with what it finds. The constructor runs on the
 * calling thread and copies the home-screen apps, putting each folder's apps in the folder's
 * place. doInBackground matches titles with StringMatchUtil and queries the contacts, SMS and
 * audio providers. It adds results in type order (apps, contacts, threads, songs, recommended
 * apps, then web and Wikipedia), which is the grouping SearchList's headers need. onPostExecute
 * hands the keyword and results to the list, enables the scroll view's intense mode, and then
 * calls the optional callback.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.lorbedex.launcher.plus.launcher.customitem.RecommendCustomItem;
import com.lorbedex.launcher.recommend.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Searches in the background for a keyword, and shows what it finds in the results list: the
 * apps on the home screen (folders included) whose title holds it, then the contacts, message
 * threads and songs of the platform's providers that hold it, the recommended apps on the home
 * screen, and last the web and Wikipedia rows for the typed text.
 */
public class SearchTask extends AsyncTask<Void, Void, List<SearchList.SearchItem>> {

    public interface SearchTaskCallback {
        void onSearchFinished();
    }

    /**
     * Optional; when null, nothing is told that the search finished.
     */
    public SearchTaskCallback callback;
    final Home home;
    final SearchList list;
    final ContentResolver resolver;
    final IconDrawableProvider iconProvider;
    /**
     * The typed text, used for the web and Wikipedia rows; the keyword is what titles are matched
     * against.
     */
    final String text;
    final String keyword;
    /** The items on the home screen when the search started, each folder's apps in its place. */
    final List<AppItem> items = new ArrayList<AppItem>();

    public SearchTask(Home home, SearchList list, ContentResolver resolver, IconDrawableProvider iconProvider, String text, String keyword) {
        this.home = home;
        this.list = list;
        this.resolver = resolver;
        this.iconProvider = iconProvider;
        this.text = text;
        this.keyword = keyword;
        for (SpringBoardPage page : home.allPages()) {
            // Iterates over a copy of each page's icons and skips empty (null) cells. A folder
            // contributes its children, never itself.
            for (AppItem item : new ArrayList<AppItem>(page.icons)) {
                if (item instanceof FolderItem) {
                    this.items.addAll(((FolderItem) item).children);
                } else if (item != null) {
                    this.items.add(item);
                }
            }
        }
    }

    @Override
    protected List<SearchList.SearchItem> doInBackground(Void... params) {
        List<SearchList.SearchItem> found = new ArrayList<SearchList.SearchItem>();
        List<SearchList.SearchItem> recommended = new ArrayList<SearchList.SearchItem>();
        for (AppItem item : this.items) {
            String title = item.getTitle();
            // Titles with no match are skipped before any row is built.
            if (StringMatchUtil.countMatches(title, this.keyword) == 0) {
                continue;
            }
            // Recommended apps go to a separate list and are added after the provider results,
            // keeping their section after those.
            if (item instanceof RecommendCustomItem) {
                Intent intent = item.intent;
                App app = new App(title, intent.getStringExtra("recommendIconURL"), intent.getStringExtra("recommendDownloadURL"),
                        intent.getStringExtra("recommendPackageName"));
                SearchList.SearchItem row = new SearchList.SearchItem(6, app, title, item.iconBitmap);
                row.downloadUrl = app.getDownloadUrl();
                recommended.add(row);
            } else if (!(item instanceof LauncherItem)) {
                found.add(new SearchList.SearchItem(3, item, title, iconOf(item)));
            }
        }
        // A contact's ID is its data and its display name its title.
        query(found, 2, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME);
        // Rows are de-duplicated by thread ID, so a thread with several matching messages appears
        // once, under the first matching body.
        query(found, 4, Telephony.Sms.CONTENT_URI, Telephony.Sms.THREAD_ID, Telephony.Sms.BODY);
        // A song's data is its DATA column and its title the track title.
        query(found, 5, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE);
        found.addAll(recommended);
        Bitmap searchIcon = this.iconProvider.getSearchIconBitmap();
        // The web and Wikipedia rows are always added last, even when nothing else matched, and
        // share the search icon.
        found.add(new SearchList.SearchItem(0, this.text, this.home.getString(R.string.search_web, this.text), searchIcon));
        found.add(new SearchList.SearchItem(1, this.text, this.home.getString(R.string.search_wiki, this.text), searchIcon));
        return found;
    }

    /**
     * Adds a result of type for each row of uri whose titleColumn holds the keyword, once for each
     * value of dataColumn, which becomes its data.
     */
    private void query(List<SearchList.SearchItem> found, int type, Uri uri, String dataColumn, String titleColumn) {
        // The projection fixes the column order: 0 is the data, 1 the title. A null cursor adds
        // nothing.
        Cursor c = this.resolver.query(uri, new String[]{dataColumn, titleColumn}, null, null, null);
        if (c == null) {
            return;
        }
        Set<String> seen = new HashSet<String>();
        try {
            while (c.moveToNext()) {
                String title = c.getString(1);
                // The seen check runs only after a match, so the first matching row for each data
                // value wins. For example, three matching messages in one thread give one row.
                if (StringMatchUtil.countMatches(title, this.keyword) > 0 && seen.add(c.getString(0))) {
                    found.add(new SearchList.SearchItem(type, c.getString(0), title, null));
                }
            }
        } finally {
            // The cursor is closed even when reading it throws.
            c.close();
        }
    }

    /** An app's icon without its title: its image is a whole cell, title included. */
    private Bitmap iconOf(AppItem item) {
        Bitmap icon = item.iconBitmap;
        CellBounds bounds = this.home.deviceProfile;
        // Only a bitmap exactly one cell in size is cropped. A null, recycled or other-sized
        // bitmap is returned as it is.
        if (icon == null || icon.isRecycled() || icon.getWidth() != bounds.cellWidth || icon.getHeight() != bounds.cellHeight) {
            return icon;
        }
        Rect r = CellBounds.iconRect;
        // The crop uses CellBounds.iconRect, which is static and the same for every app.
        return Bitmap.createBitmap(icon, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onPostExecute(List<SearchList.SearchItem> results) {
        this.list.setKeyWord(this.keyword);
        this.list.setResults(results);
        this.home.scrollView.setIntenseModeEnabled(true);
        if (this.callback != null) {
            this.callback.onSearchFinished();
        }
    }
}
