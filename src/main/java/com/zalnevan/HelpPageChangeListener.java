package com.zalnevan;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the email row when onPageSelected gets position 2 (About Us in HelpFragment's tab order) and hides it
 * otherwise.
 */
final class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
    private HelpFragment helpFragment;

    HelpPageChangeListener(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 2) {
            helpFragment.emailLayout.setVisibility(View.VISIBLE);
        } else {
            helpFragment.emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
