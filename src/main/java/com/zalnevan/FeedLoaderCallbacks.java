package com.zalnevan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.feed.rss.loader.FeedData;
import com.feed.rss.loader.FeedLoader;
import com.feed.rss.model.FeedItem;

/**
 * Starts a FeedLoader for a given URL and passes its FeedData result to HomeFragment.onFeedLoaded.
 */
final class FeedLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private HomeFragment homeFragment;

    FeedLoaderCallbacks(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast throws ClassCastException if data is not a FeedData.
        homeFragment.onFeedLoaded((FeedData) data);
    }

    @Override
    public Loader<FeedData<FeedItem>> onCreateLoader(int id, Bundle args) {
        // args must be non-null and should carry "feed_url".
        String feedUrl = args.getString("feed_url");
        Log.d("Taylor", "onLoadStarted()");
        // A new dialog replaces the fragment's field each time. Any earlier one is not dismissed
        // here.
        homeFragment.progressDialog = new ProgressDialog(homeFragment.getContext());
        homeFragment.progressDialog.setMessage("Loading Feeds...");
        homeFragment.progressDialog.show();
        return new FeedLoader(homeFragment.getContext(), feedUrl);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
