/*
 * Sends one tracking request on its own thread: it checks the ping URL first, then posts
 * encodeParams' JSON with the stored timeout, using postWithKey and the stored asset key when the
 * URL is not plain http. On HTTP 200 it saves the registration id, the response fields, the
 * current app version and download_count 1; the saved version stops later broadcasts for this
 * version, and the count change lets DownloadCountListener cancel a waiting timer.
 */
package com.mimeza.tracker2;

import com.mimeza.tracker.SyncHttpClient;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;

import java.net.HttpURLConnection;

final class TrackingSendTask implements Runnable {
    private AppDownloadTracker tracker;
    private final String registrationId;
    private final String url;

    TrackingSendTask(AppDownloadTracker tracker, String url, String regId) {
        this.tracker = tracker;
        this.url = url;
        this.registrationId = regId;
    }

    @Override
    public final void run() {
        int networkTimeOut;
        if (!this.tracker.pingServer()) {
            Logger.log(0, "Exit because ping server fail...");
            // Every return path clears trackingInProgress so a later broadcast can try again.
            AppDownloadTracker.trackingInProgress = false;
            return;
        }
        try {
            if (PrefsStore.getNetworkTimeOut(this.tracker.context) != null) {
                networkTimeOut = Integer.parseInt(PrefsStore.getNetworkTimeOut(this.tracker.context));
            } else {
                networkTimeOut = 0;
            }
        } catch (Exception e) {
            Logger.log(3, "Post networkTimeOut Exception: " + e.getMessage());
            networkTimeOut = 0;
        }
        String assetkey = null;

        try {
            // If the key cannot be read it stays null and is still passed to postWithKey.
            assetkey = PrefsStore.getAssetKey(this.tracker.context);
        } catch (Exception exception) {
            Logger.log(1, "MimezaAppDownloadTracker assetKey: " + exception.getMessage());
        }
        SyncHttpClient response;
        if (this.url.contains("http://")) {
            response = SyncHttpClient.post(this.url, this.tracker.encodeParams(this.registrationId), networkTimeOut);
        } else {
            response = SyncHttpClient.postWithKey(this.url, this.tracker.encodeParams(this.registrationId), assetkey, networkTimeOut);
        }
        if (response == null) {
            AppDownloadTracker.trackingInProgress = false;
            return;
        }
        // Non-200 answers save nothing, so the same version is tried again on a later broadcast.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            if (registrationId != null) {
                Logger.log(0, "RegistrationId: " + registrationId);
                PrefsStore.saveRegistrationId(this.tracker.context, this.registrationId);
            }
            if (response.body != null) {
                AppDownloadTracker.parseDownloadResponse(this.tracker, response.body);
            }
            PrefsStore.saveAppVersion(this.tracker.context);
            PrefsStore.saveDownloadCount(this.tracker.context, 1);
        }
        AppDownloadTracker.trackingInProgress = false;
    }
}
