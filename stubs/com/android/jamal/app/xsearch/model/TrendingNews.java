// Replacement for the news and search SDK's news item, which can't be had here: one item of the
// trending news feed that NewsUtils reads from the news server.
package com.android.jamal.app.xsearch.model;

import java.io.Serializable;

public class TrendingNews implements Serializable {
    private final int newsID;
    private final String title;
    private final String source;
    private final String url;
    private final String imageUrl;

    public TrendingNews(int newsID, String title, String source, String url, String imageUrl) {
        this.newsID = newsID;
        this.title = title;
        this.source = source;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public int getNewsID() {
        return newsID;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    /** The article's page. */
    public String getUrl() {
        return url;
    }

    /** The article's picture, or null. */
    public String getImageUrl() {
        return imageUrl;
    }
}
