/*
 * Click handler that casts the fragment's activity to HomeActivity and has it show fragment index
 * 2; no dialog is closed.
 */
package com.zalnevan;

import android.view.View;

import com.talvarex.HomeActivity;

final class OpenHomeTabListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    OpenHomeTabListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        ((HomeActivity) homeFragment.activity).showFragment(2);
    }
}
