package com.feed.rss.model;

/**
 * A picture attached to a feed item.
 */
public final class FeedImage {

    private final String url;

    public FeedImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
