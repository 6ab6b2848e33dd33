/*
 * Runs on a fresh thread for each tracked view: builds the TrackerObject, fills in time spent and
 * previous page from the last view, records this view as the last one, then stores and queues it.
 * Under MimezaTracker.lock it either adds the object to a drain already in progress or, when the
 * network is up and a download has been counted, loads the queue and posts message 0 to start
 * sending. When no download has been counted, it runs the download tracker instead.
 */
package com.mimeza.tracking;

import android.content.Context;
import android.os.Looper;

import com.mimeza.tracker.DeviceInfo;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker2.AppDownloadTracker;
import com.mimeza.tracking2.TrackerDatabase;
import com.mimeza.tracking2.TrackerObject;

import java.util.ArrayList;
import java.util.Hashtable;

final class ViewTrackTask implements Runnable {
    private final String name;
    private final String info;
    private final String type;
    private final Context context;
    private final Hashtable params;

    ViewTrackTask(Context context, String name, String info, String type, Hashtable params) {
        this.context = context;
        this.name = name;
        this.info = info;
        this.type = type;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // Looper.prepare gives this new thread a message queue; a thread may call it only
            // once, which holds because each view gets its own thread.
            Looper.prepare();
            TrackerObject trackerObject = MimezaTracker.createTracker(this.context, this.name,
                    this.info, this.type, this.params);
            long timeSpent = 0L;
            // Without a previous view, time spent is the fixed value 5; otherwise it is this
            // time-in minus lastTimeIn, e.g. 4000 - 1000 = 3000 in getTimeIn's units, and it stays
            // 0 if parsing fails.
            if (MimezaTracker.lastViewName != null) {

                try {
                    timeSpent = Long.parseLong(trackerObject.getTimeIn()) - MimezaTracker
                            .lastTimeIn;
                } catch (Exception e) {
                    Logger.log(3, ("Exception: " + e.getMessage()));
                }

                // Time spent and previous page are written only when offline tracking is on;
                // otherwise the values from createTracker stay.
                if (PrefsStore.isOfflineTracking(context)) {
                    if (MimezaTracker.offlineStore == null) {
                        MimezaTracker.offlineStore = TrackerDatabase.getInstance(this.context);
                    }

                    trackerObject.setTimeSpent(String.valueOf(timeSpent));
                    trackerObject.setPrevPage(MimezaTracker.lastViewName);
                }
            } else {
                trackerObject.setTimeSpent("5");
            }

            // An AppExit view, in any letter case, clears the last view, so the next view counts
            // as the first.
            if (this.type != null && this.type.equalsIgnoreCase("AppExit")) {
                MimezaTracker.lastViewName = null;
            } else {
                MimezaTracker.lastViewName = this.name;
            }

            try {
                MimezaTracker.lastTimeIn = Long.parseLong(trackerObject.getTimeIn());
            } catch (Exception e) {
                Logger.log(3, ("Exception: " + e.getMessage()));
            }
            // The lock makes the check of sending and the queue change one step with respect to
            // onPostExecute.
            synchronized (MimezaTracker.lock) {
                try {

                    if (MimezaTracker.appContext == null) {
                        MimezaTracker.appContext = this.context.getApplicationContext();
                    }

                    if (PrefsStore.isOfflineTracking(context)) {

                        if (MimezaTracker.offlineStore == null) {
                            MimezaTracker.offlineStore = TrackerDatabase.getInstance(this.context);
                        }
                        TrackerObject savedTracker = MimezaTracker.offlineStore.putTrackerObject(trackerObject);
                        // While a drain runs, the stored copy joins the queue and that drain sends
                        // it.
                        if (MimezaTracker.sending && savedTracker != null) {
                            MimezaTracker.pendingTrackers.add(savedTracker);
                            return;
                        }

                    } else {
                        Logger.log(1, "offlineTrcaking disable");
                    }

                    if (DeviceInfo.isNetworkAvailable(this.context)) {
                        // Views are sent only after a download has been counted.
                        if (PrefsStore.getDownloadCount(context) > 0) {

                            MimezaTracker.sending = true;

                            if (PrefsStore.isOfflineTracking(context)) {
                                try {
                                    if (MimezaTracker.offlineStore != null) {
                                        // With offline tracking, the queue is reloaded from the
                                        // offline store.
                                        MimezaTracker.pendingTrackers = MimezaTracker.offlineStore
                                                .getTrackerObjects();
                                    }

                                    MimezaTracker.handler.sendEmptyMessage(0);

                                } catch (Exception e) {
                                    Logger.log(3, ("putTrackerObjectsToServer " +
                                            "Exception: " + e.getMessage()));
                                }

                            } else {
                                try {
                                    ArrayList<TrackerObject> trackerObjects = new ArrayList<TrackerObject>();
                                    // Without offline tracking, the queue becomes this single
                                    // object; if the object is null, the old queue stays and
                                    // message 0 is still posted.
                                    if (trackerObject != null) {
                                        trackerObjects.add(trackerObject);
                                        MimezaTracker.pendingTrackers = trackerObjects;
                                    }
                                    MimezaTracker.handler.sendEmptyMessage(0);

                                } catch (Exception e) {
                                    Logger.log(3, ("putTrackerObjectsToServer" +
                                            "(TrackerObject) Exception: " + e.getMessage()));

                                }
                            }
                        } else {

                            // No view is sent on this path.
                            AppDownloadTracker downloadTracker = new AppDownloadTracker();
                            downloadTracker.trackDownload(context, null);

                        }

                    } else {
                        Logger.log(0, "No network connection");
                    }

                } catch (Exception e) {
                    Logger.log(3, ("doTrack Exception: " + e.getMessage()));
                }

            }
        } catch (Exception e) {
            Logger.log(3, ("inAppTrackerViewName Exception: " + e.getMessage()));
        }
    }
}
