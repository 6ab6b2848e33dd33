package com.zalnevan;

/**
 * Wraps refreshCounters as a Runnable so it can be posted or scheduled.
 */
final class RefreshTask implements Runnable {
    private HomeFragment homeFragment;

    RefreshTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.refreshCounters();
    }
}
