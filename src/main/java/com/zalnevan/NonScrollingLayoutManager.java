/*
 * Horizontal linear layout manager that blocks user scrolling. The fragment, orientation and
 * reverse arguments are ignored, and the layout is always horizontal and not reversed.
 */
package com.zalnevan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

final class NonScrollingLayoutManager extends LinearLayoutManager {
    NonScrollingLayoutManager(HomeFragment homeFragment, Context context, int orientation, boolean reverseLayout) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
