/*
 * Uploads the steps counted locally that the server does not have yet. It parses the stored step
 * count and subtracts stepsFromServer into the fragment's tempCount. If that gap differs from the
 * stored server difference, it caps the gap by elapsed days and sends it through
 * addPedometerSteps. With no gap, it stops the sync icon's animation instead.
 */
package com.zalnevan;

import com.zennenex.AppSharedPreference;

import java.util.concurrent.TimeUnit;

final class StepCountSyncTask implements Runnable {
    private HomeFragment homeFragment;

    StepCountSyncTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        int stepsCount = 0;
        try {
            // A missing or non-numeric stored count is treated as zero.
            stepsCount = Integer.parseInt(homeFragment.preferences.getStepsCount());
        } catch (Exception e) {
            stepsCount = 0;
        }
        homeFragment.tempCount = stepsCount - homeFragment.stepsFromServer;

        // A negative gap, where the server is ahead, passes the cap checks unchanged and is sent
        // as it is.
        if (homeFragment.tempCount != 0) {
            AppSharedPreference.getInstance(homeFragment.activity);
            if (homeFragment.preferences.getPedoServerDifference() != homeFragment.tempCount) {
                // The gap itself is recorded below, capped or not, so a later run that finds the
                // same gap sends nothing.
                int gap = homeFragment.tempCount;
                long currentSystemTime = System.currentTimeMillis();
                long timeDiff = currentSystemTime - AppSharedPreference.getInstance(homeFragment.activity).getLastSyncTime();
                // Whole days since the last sync, rounded down.
                long daysDiff = TimeUnit.MILLISECONDS.toDays(timeDiff);
                // cap the uploaded difference at 25000 steps per elapsed day
                if (daysDiff > 0) {
                    // Example: after 3 days, a gap of 80000 is sent as 75000; under one day the
                    // cap is 25000.
                    if (homeFragment.tempCount > daysDiff * 25000)
                        homeFragment.tempCount = Integer.parseInt("" + (daysDiff * 25000));
                } else {
                    if (homeFragment.tempCount > 25000)
                        homeFragment.tempCount = 25000;
                }

                homeFragment.addPedometerSteps(homeFragment.tempCount, homeFragment.stepSource);
                homeFragment.preferences.setPedoServerDifference(gap);
            }
        } else if (homeFragment.syncAnimation != null) {
            // Reached when the local and server counts match and an animation exists; the
            // animation is stopped and reset.
            homeFragment.syncIcon.clearAnimation();
            homeFragment.syncAnimation.cancel();
            homeFragment.syncAnimation.reset();
        }
    }
}
