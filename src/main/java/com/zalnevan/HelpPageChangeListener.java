package com.zalnevan;

import android.support.v4.view.ar;
import android.view.View;

/**
 * Shows the email row when b gets position 2 (About Us in HelpFragment's tab order) and hides it
 * otherwise.
 */
final class HelpPageChangeListener implements ar {
    private HelpFragment helpFragment;

    HelpPageChangeListener(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void a(int position) {

    }

    @Override
    public void b(int position) {
        if (position == 2) {
            helpFragment.emailLayout.setVisibility(View.VISIBLE);
        } else {
            helpFragment.emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(int position, float positionOffset) {

    }
}
