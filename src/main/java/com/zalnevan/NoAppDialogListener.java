/*
 * Click handler that dismisses the fragment's current dialog and then switches the HomeActivity
 * host to fragment index 3.
 */
package com.zalnevan;

import android.view.View;

import com.talvarex.HomeActivity;

final class NoAppDialogListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    NoAppDialogListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.dialog.dismiss();
        ((HomeActivity) homeFragment.activity).showFragment(3);
    }
}
