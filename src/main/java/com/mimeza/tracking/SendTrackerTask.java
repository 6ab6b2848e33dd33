/*
 * Sends one queued TrackerObject off the main thread and, back on the main thread, either advances
 * the queue or stores the object for a later retry. The background step keeps the object in a
 * field, so that onPostExecute knows which item to delete from the offline store and remove from
 * pendingTrackers on success, or to save in mode 0 on failure.
 */
package com.mimeza.tracking;

import android.os.AsyncTask;

import com.mimeza.tracker.SyncHttpClient;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracking2.TrackerObject;

import java.net.HttpURLConnection;

final class SendTrackerTask extends AsyncTask {
    /**
     * Set in the background step and read in onPostExecute; each task instance handles one object.
     */
    private TrackerObject trackerObject = null;

    public SendTrackerTask() {
    }

    private SyncHttpClient sendTracker(TrackerObject... trackerObjects) {
        try {
            if (trackerObjects != null && trackerObjects.length > 0) {
                // Only the first object is used; TrackerHandler always passes a one-element array.
                this.trackerObject = trackerObjects[0];
                return MimezaTracker.sendRequest(this.trackerObject);
            }
        } catch (Exception e) {
            Logger.log(3, "doInBackground Exception: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast holds because TrackerHandler passes TrackerObject arrays.
        return this.sendTracker((TrackerObject[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result from sendRequest makes the status read throw, which leads to the outer
        // catch and the same offline save as a non-200 status.
        SyncHttpClient response = (SyncHttpClient) result;

        try {
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                try {

                    if (MimezaTracker.session != null) {
                        MimezaTracker.session.parseResult(response.body);
                    }

                    if (PrefsStore.isOfflineTracking(MimezaTracker.appContext)) {

                        if (MimezaTracker.offlineStore != null) {
                            // Once the server accepts the object, its stored row is deleted by its
                            // URL id.
                            MimezaTracker.offlineStore.deleteItem(this.trackerObject.getUrlId());
                        }

                    } else {
                        Logger.log(3, "offlineTracking disbale");
                    }

                    // Removing the sent item and posting 0 asks the handler for the next one, and
                    // the handler clears sending once the queue is empty. If the queue was already
                    // empty, the last view state is reset here. The lock keeps a view's worker from
                    // changing the queue meanwhile.
                    synchronized (MimezaTracker.lock) {
                        if (MimezaTracker.pendingTrackers != null && MimezaTracker.pendingTrackers.size() > 0) {
                            MimezaTracker.pendingTrackers.remove(this.trackerObject);
                            Logger.log(1, "complete offline: " + this.trackerObject.getUrlId() + ", size: " + MimezaTracker.pendingTrackers.size());
                            MimezaTracker.handler.sendEmptyMessage(0);
                        } else {
                            MimezaTracker.lastTimeIn = 0;
                            MimezaTracker.lastViewName = null;
                            MimezaTracker.sending = false;
                        }
                    }

                } catch (Exception e) {
                    Logger.log(3, "parseResult Exception: " + e.getMessage());
                    // The drain stops here; clearing sending lets the next view start a new one.
                    MimezaTracker.sending = false;
                }

            } else {
                // A failed object is marked mode 0 and written back, and sending is cleared, so
                // the drain stops until a later view starts a new one.
                this.trackerObject.setMode(0);
                if (PrefsStore.isOfflineTracking(MimezaTracker.appContext)) {
                    Logger.log(1, "Fail: save offline.");
                    MimezaTracker.offlineStore.updateTrackerObject(this.trackerObject);
                } else {
                    Logger.log(2, "offlineTracking disable");
                }
                MimezaTracker.sending = false;
            }
        } catch (Exception e) {
            Logger.log(3, "onPostException: " + e.getMessage());
            // This inner try keeps a second failure, such as a null offlineStore, from escaping
            // onPostExecute.
            try {
                this.trackerObject.setMode(0);
                if (PrefsStore.isOfflineTracking(MimezaTracker.appContext)) {
                    Logger.log(1, "Fail: save offline.");
                    MimezaTracker.offlineStore.updateTrackerObject(this.trackerObject);
                } else {
                    Logger.log(3, "offlineTracking disable");
                }
                MimezaTracker.sending = false;
            } catch (Exception ignored) {
            }
        }
    }
}
