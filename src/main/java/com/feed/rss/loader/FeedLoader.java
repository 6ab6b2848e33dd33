/*
 * Fetches and parses an RSS document off the main thread and delivers its first channel as a
 * FeedItem. The loaded FeedData is cached, so a restart redelivers it without fetching again. Any
 * failure, whether network or parsing, still delivers a FeedData whose data is null.
 */
package com.feed.rss.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.feed.rss.model.FeedItem;

import org.w3c.dom.Element;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the RSS feed at a URL in the background and delivers its channel.
 */
public final class FeedLoader extends AsyncTaskLoader<FeedData<FeedItem>> {

    private final String url;
    private FeedData<FeedItem> result;

    public FeedLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onStartLoading() {
        // A cached result, including one holding null after a failure, is delivered again, so a
        // failed load is not retried unless the loader is reset.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public FeedData<FeedItem> loadInBackground() {
        FeedItem feed = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes the stream, and the outer finally disconnects even if
            // opening or parsing throws.
            try (InputStream in = connection.getInputStream()) {
                // Only the first channel element is read, and none at all leaves feed null.
                Element channel = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(in).getElementsByTagName("channel").item(0);
                if (channel != null) {
                    feed = new FeedItem(channel);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // All exceptions are logged and swallowed here, so loadInBackground never throws.
            Log.w("FeedLoader", "Cannot load " + url, e);
        }
        result = new FeedData<>(feed);
        return result;
    }
}
