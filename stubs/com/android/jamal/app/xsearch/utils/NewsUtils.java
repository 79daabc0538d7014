// Replacement for the news and search SDK's news loader, which can't be had here. It reads the
// trending news from a news server: GET <source> answers a JSON array of items
// {"id": int, "title": "...", "source": "...", "url": "...", "image": "..."} ("image" may be left out).
package com.android.jamal.app.xsearch.utils;

import android.content.Context;
import android.os.Handler;

import com.android.jamal.app.xsearch.model.TrendingNews;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class NewsUtils {
    private NewsUtils() {
    }

    /**
     * Loads at most max items from the news server at source, on the calling thread, and tells
     * handler: message 1 with the new list as obj, or message 2 when the load fails or the feed
     * is empty. The current list and more are the caller's; the feed is always read whole.
     */
    public static void loadTrendingNews(Context context, String source, ArrayList<TrendingNews> current,
            Handler handler, int max, boolean more) {
        try {
            ArrayList<TrendingNews> news = fetch(source, max);
            if (news.isEmpty()) {
                handler.sendEmptyMessage(2);
            } else {
                handler.obtainMessage(1, news).sendToTarget();
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(2);
        }
    }

    /** The feed at address, its first max items. */
    static ArrayList<TrendingNews> fetch(String address, int max) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        } finally {
            connection.disconnect();
        }
        JSONArray items = new JSONArray(body.toString("UTF-8"));
        ArrayList<TrendingNews> news = new ArrayList<TrendingNews>();
        for (int i = 0; i < items.length() && i < max; i++) {
            JSONObject item = items.getJSONObject(i);
            news.add(new TrendingNews(item.getInt("id"), item.getString("title"), item.optString("source"),
                    item.getString("url"), item.optString("image", null)));
        }
        return news;
    }
}
