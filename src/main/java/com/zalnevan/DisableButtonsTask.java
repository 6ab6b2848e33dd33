/*
 * Runnable that turns off both sync controls, syncIcon and syncTextView, making each neither
 * enabled nor clickable; EnableButtonsTask does the reverse.
 */
package com.zalnevan;

final class DisableButtonsTask implements Runnable {
    private HomeFragment homeFragment;

    DisableButtonsTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.syncIcon.setEnabled(false);
        homeFragment.syncIcon.setClickable(false);
        homeFragment.syncTextView.setEnabled(false);
        homeFragment.syncTextView.setClickable(false);
    }
}
