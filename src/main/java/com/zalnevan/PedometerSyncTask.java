/*
 * Timer job that starts a step sync on the fragment and chooses the path by the stored
 * connected-app URL. When that URL equals the fixed store URL, it first zeroes the stored step
 * counters for a new sign-up. It then requests pedometer steps, starts the pedometer sync and
 * enables the sync buttons. Any other URL takes the remote sync-time request instead.
 */
package com.zalnevan;

import com.zennenex.AppSharedPreference;

import java.util.TimerTask;

final class PedometerSyncTask extends TimerTask {
    private HomeFragment homeFragment;

    PedometerSyncTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void run() {
        // The whole run is skipped while the fragment has no activity.
        if (homeFragment.activity != null) {
            if (homeFragment.preferences.getConnAppUrl().equalsIgnoreCase("https://play.google.com/store/apps/details?id=com.talvarex")) {
                AppSharedPreference.getInstance(homeFragment.activity);
                if (AppSharedPreference.isNewSignUp()) {
                    homeFragment.preferences.setmCurrent(0);
                    homeFragment.preferences.setStepsCount("0");
                    homeFragment.preferences.setmTotal(0);
                    homeFragment.preferences.setmDiff(0);
                    homeFragment.preferences.setmLast(0);
                }
                homeFragment.requestPedometerSteps();
                homeFragment.startPedometerSync();
                homeFragment.enableSyncButtons();
            } else {
                homeFragment.requestGoogleFitSyncTime();
            }
        }
    }
}
