/*
 * Cancels a pending waiting timer the first time download_count changes, which onReceive writes
 * when a referrer arrives and TrackingSendTask writes after a successful send, then unregisters
 * itself so it fires only once.
 */
package com.mimeza.tracker2;

import android.content.SharedPreferences;

import com.mimeza.tracker.Logger;

final class DownloadCountListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private AppDownloadTracker tracker;

    DownloadCountListener(AppDownloadTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("download_count")) {
            Logger.log(0, "Stop the waiting task");
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            if (this.tracker.timer != null) {
                Logger.log(0, "Cancle timer task:");
                AppDownloadTracker.waitingTaskActive = false;
                this.tracker.timer.cancel();
            }
        }
    }
}
