/*
 * Fetches remote settings on a background thread using the stored network timeout, or 0 when it is
 * unset or not a number, and passes an HTTP 200 body to parseSettingsData, which fills PrefsStore
 * and may change TrackerConfig.baseUrl.
 */
package com.mimeza.tracker2;

import com.mimeza.tracker.SyncHttpClient;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;

import java.net.HttpURLConnection;

final class SettingsFetchTask implements Runnable {
    private AppDownloadTracker tracker;
    private final String url;

    SettingsFetchTask(AppDownloadTracker tracker, String url) {
        this.tracker = tracker;
        this.url = url;
    }

    @Override
    public final void run() {
        int networkTimeOut;
        Logger.log(0, "GetSetting URL: " + this.url);
        try {
            if (PrefsStore.getNetworkTimeOut(this.tracker.context) != null) {
                networkTimeOut = Integer.parseInt(PrefsStore.getNetworkTimeOut(this.tracker.context));
            } else {
                networkTimeOut = 0;
            }
        } catch (Exception e) {
            Logger.log(3, "GetSetting networkTimeOut Exception: " + e.getMessage());
            networkTimeOut = 0;
        }
        SyncHttpClient response;
        // Plain http URLs use the two-argument get; others use the overload that takes an extra
        // null argument.
        if (this.url.contains("http://")) {
            response = SyncHttpClient.get(this.url, networkTimeOut);
        } else {
            response = SyncHttpClient.get(this.url, null, networkTimeOut);
        }
        // Set once the request has returned, whatever its result, so trackDownload does not start
        // another fetch even after a failure.
        AppDownloadTracker.settingsLoaded = true;
        if (response == null) {
            return;
        }
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            AppDownloadTracker.parseSettingsData(this.tracker, response.body.toString());
            AppDownloadTracker.settingsLoaded = true;
        }
    }
}
