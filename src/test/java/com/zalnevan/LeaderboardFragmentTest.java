/*
 * Checks the global leaderboard for user 1. Home opens with no target and moves to the leaderboard
 * through the drawer's sixth row (index 5). Each row must show its rank as row + 1, points after
 * the "SweetSweats : " prefix that never increase, and a trophy only on the first row. The
 * information icon must show the server's text about sweat points. The helpers come from
 * ChallengesListFragmentTest, and the list is the same lv_leader_board view.
 */
package com.zalnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvarex.AppHost;
import com.talvarex.HomeActivity;
import com.talvarex.HomeTest;
import com.talvarex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job C6: the global leaderboard. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class LeaderboardFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void ranksUsersBySweatPointsAndTheInformationShowsTheServersText() throws Exception {
        HomeActivity home = ChallengesListFragmentTest.home("1", null);
        HomeTest.drawer(home, 5); // the drawer's Leaderboard row
        RecyclerView list = ChallengesListFragmentTest.list(home, 3);
        // Starting at Double.MAX_VALUE lets the first row pass. Each later value must be at most
        // the one before, so ties are allowed. For example, 12.0, 12.0, 7.5 passes, while 7.5
        // followed by 12.0 fails.
        double previous = Double.MAX_VALUE;
        for (int row = 0; row < list.getChildCount(); row++) {
            View view = list.getChildAt(row);
            assertEquals(String.valueOf(row + 1), ChallengesListFragmentTest.text(view, R.id.count));
            String points = ChallengesListFragmentTest.text(view, R.id.leader_sub_name);
            // The points text doubles as the failure message, so a missing prefix shows the actual
            // text.
            assertTrue(points, points.startsWith("SweetSweats : "));
            double value = Double.parseDouble(points.substring("SweetSweats : ".length()));
            assertTrue(value <= previous);
            previous = value;
            // Only the top row shows a trophy. Every other row must be GONE, not just INVISIBLE.
            assertEquals(row == 0 ? View.VISIBLE : View.GONE, view.findViewById(R.id.top_trophy).getVisibility());
        }

        home.findViewById(R.id.iv__information).performClick();
        assertEquals("Sweat points come from your steps: 1 point for every 100 steps, plus 50 for each invite or share.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01)).getText().toString());
    }
}
