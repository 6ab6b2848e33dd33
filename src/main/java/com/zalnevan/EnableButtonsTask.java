/*
 * Runnable that makes syncIcon and syncTextView enabled and clickable again, undoing
 * DisableButtonsTask.
 */
package com.zalnevan;

final class EnableButtonsTask implements Runnable {
    private HomeFragment homeFragment;

    EnableButtonsTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.syncIcon.setEnabled(true);
        homeFragment.syncIcon.setClickable(true);
        homeFragment.syncTextView.setEnabled(true);
        homeFragment.syncTextView.setClickable(true);
    }
}
