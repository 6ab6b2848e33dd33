package com.zalnevan;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    RetryClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        // welcomeDialog may be null. The Google Fit connect request is sent either way.
        if (homeFragment.welcomeDialog != null)
            homeFragment.welcomeDialog.dismiss();
        homeFragment.requestGoogleFitConnect();
    }
}
