/*
 * Turns message 0 on the shared handler into one SendTrackerTask for the head of pendingTrackers,
 * or clears sending when the queue is empty or missing.
 */
package com.mimeza.tracking;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mimeza.tracking2.TrackerObject;

final class TrackerHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 0:
                    if (MimezaTracker.pendingTrackers != null && MimezaTracker.pendingTrackers.size
                            () > 0) {
                        // The head is read, not removed; SendTrackerTask removes it after a 200
                        // response.
                        TrackerObject trackerObject = (TrackerObject) MimezaTracker
                                .pendingTrackers.get(0);
                        // From Honeycomb on, tasks use the thread pool executor rather than the
                        // default executor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new SendTrackerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new TrackerObject[]{trackerObject});
                        } else {
                            new SendTrackerTask().execute(new TrackerObject[]{trackerObject});
                        }
                    } else {
                        MimezaTracker.sending = false;
                    }
                    return;
            }
        } catch (Exception ignored) {

        }
    }
}
