package com.zalnevan;

/**
 * Wraps disableSyncButtons as a Runnable so it can be posted or scheduled.
 */
final class RefreshTask implements Runnable {
    private HomeFragment homeFragment;

    RefreshTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.disableSyncButtons();
    }
}
