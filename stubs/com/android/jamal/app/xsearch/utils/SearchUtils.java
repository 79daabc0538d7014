// Replacement for the news and search SDK's background update, which can't be had here: it reads
// the news server's trending feed (see NewsUtils) into the list that the caller keeps.
package com.android.jamal.app.xsearch.utils;

import android.content.Context;

import com.android.jamal.app.xsearch.model.TrendingNews;

import java.util.ArrayList;

public final class SearchUtils {
    private SearchUtils() {
    }

    /** Replaces what data holds with the feed at the address config; a failed load throws and leaves it. */
    public static void update(Context context, String config, ArrayList<TrendingNews> data) throws Exception {
        ArrayList<TrendingNews> news = NewsUtils.fetch(config, Integer.MAX_VALUE);
        synchronized (data) {
            data.clear();
            data.addAll(news);
        }
    }
}
