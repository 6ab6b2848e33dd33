/*
 * Runnable that hooks a SyncIconResetAnimationListener onto the fragment's sync animation and then
 * starts a refresh. It requests pedometer steps when the stored connected-app URL equals the fixed
 * store URL, and the remote sync time otherwise. syncAnimation must be non-null when it runs.
 */
package com.zalnevan;

final class SyncIconResetAnimationTask implements Runnable {
    /**
     * Package-visible and final so SyncIconResetAnimationListener can reach the fragment.
     */
    final HomeFragment homeFragment;

    SyncIconResetAnimationTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.syncAnimation.setAnimationListener(new SyncIconResetAnimationListener(SyncIconResetAnimationTask.this));
        if (homeFragment.preferences.getConnAppUrl().equalsIgnoreCase("https://play.google.com/store/apps/details?id=com.talvarex"))
            homeFragment.requestPedometerSteps();
        else
            homeFragment.requestGoogleFitSyncTime();
    }
}
