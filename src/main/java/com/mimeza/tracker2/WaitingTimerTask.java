/*
 * Runs once after the 60-second wait scheduled by onReceive: it clears waitingTaskActive and calls
 * doTrack with whatever referrer has been stored by then.
 */
package com.mimeza.tracker2;

import java.util.TimerTask;

import com.mimeza.tracker.Logger;

final class WaitingTimerTask extends TimerTask {
    private AppDownloadTracker tracker;

    WaitingTimerTask(AppDownloadTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        Logger.log(0, "Waiting task complete ");
        AppDownloadTracker.waitingTaskActive = false;
        cancel();
        this.tracker.doTrack();
    }
}
