/*
 * Rotates the home banner carousel. On each tick it scrolls the fragment's bannersRecycler to the
 * next banner, colours the matching indicator in circlesLayout white and the other indicators
 * grey. It reads bannerList, circlesLayout and bannersRecycler from the fragment, and it sets the
 * fragment's visibleFlag when it is built.
 */
package com.zalnevan;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public final class BannerCountdownTimer extends CountDownTimer {

    private HomeFragment fragment;
    /**
     * Number of banners, read from bannerList only once on the first tick, so later changes to the
     * list are not seen.
     */
    private int itemCount = 0;
    private int currentIndex = 0;
    /**
     * Starts at 1 and becomes 2 once the first tick has read itemCount.
     */
    private int state = 1;


    public BannerCountdownTimer(HomeFragment fragment, long millisInFuture, long countDownInterval) {
        // Always runs for Long.MAX_VALUE ms with a tick every 10000 ms, whatever values are passed
        // in.
        super(Long.MAX_VALUE, 10000);
        this.fragment = fragment;
        fragment.visibleFlag = true;
    }

    @Override
    public void onFinish() {
        System.out.print("finished");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (state == 1) {
            itemCount = fragment.bannerList.size();
            state = 2;
        }

        // Wraps back to the first banner. With 3 banners the ticks show 0, 1, 2, 0, and so on;
        // with no banners the index stays 0.
        if (currentIndex >= itemCount)
            currentIndex = 0;

        for (int i = 0; i < fragment.circlesLayout.getChildCount(); i++) {
            TextView indicator = (TextView) fragment.circlesLayout.getChildAt(i);
            if (i == currentIndex) {
                indicator.setTextColor(Color.WHITE);
            } else {
                indicator.setTextColor(Color.parseColor("#A0A0A0"));
            }
        }
        fragment.bannersRecycler.scrollToPosition(currentIndex);
        currentIndex++;
    }
}
