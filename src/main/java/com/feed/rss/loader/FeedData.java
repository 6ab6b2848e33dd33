package com.feed.rss.loader;

/**
 * What a FeedLoader delivers: the feed, or null in data when it could not be loaded.
 */
public final class FeedData<T> {

    public final T data;

    public FeedData(T data) {
        this.data = data;
    }
}
