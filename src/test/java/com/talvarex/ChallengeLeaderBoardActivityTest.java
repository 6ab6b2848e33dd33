/*
 * Opens a challenge's leaderboard from the first card of the challenges list on Home. It checks
 * the rank labels, the subtitle format, the trophy on first place, the descending order by steps
 * and the search filter. A second test starts the board directly with a challenge id the backend
 * has no entry for and expects the empty state. The tall h2000dp screen lets the rows be read
 * through getChildAt.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnevan.ChallengesListFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job C5: a challenge's leaderboard. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class ChallengeLeaderBoardActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * getChildAt counts laid-out child views, so row is a position on screen, not an adapter
     * position.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ChallengesListFragmentTest.text(list.getChildAt(row), id);
    }

    /**
     * Strips every non-digit from the subtitle, so "Walking : 1234 steps" gives 1234. A subtitle
     * with no digits would throw NumberFormatException.
     */
    private static long points(RecyclerView list, int row) {
        return Long.parseLong(text(list, row, R.id.leader_sub_name).replaceAll("\\D", ""));
    }

    @Test
    public void ranksTheParticipantsByStepsAndTheSearchFilters() throws Exception {
        HomeActivity home = ChallengesListFragmentTest.home("1", "challenges");
        ChallengesListFragmentTest.list(home, 3).getChildAt(0).findViewById(R.id.cet_leader_board).performClick();
        ChallengeLeaderBoardActivity board = AppHost.next(home);
        RecyclerView list = board.findViewById(R.id.lv_leader_board);
        AppHost.await(() -> list.getChildCount() == 3);
        // Ranks read 1, 2, 3, and the trophy is shown only on the first row.
        for (int row = 0; row < 3; row++) {
            assertEquals(String.valueOf(row + 1), text(list, row, R.id.count));
            assertTrue(text(list, row, R.id.leader_sub_name).matches("Walking : \\d+ steps"));
            assertEquals(row == 0 ? View.VISIBLE : View.GONE, list.getChildAt(row).findViewById(R.id.top_trophy).getVisibility());
        }
        // The order is by steps, highest first; the >= comparisons allow ties.
        assertTrue(points(list, 0) >= points(list, 1) && points(list, 1) >= points(list, 2));

        // The name must be at least four characters long for the substring below.
        String second = text(list, 1, R.id.leader_name);
        board.findViewById(R.id.iv_search).performClick();
        ((TextView) board.findViewById(R.id.cte_search)).setText(second.substring(0, 4).toLowerCase());
        AppHost.await(() -> list.getChildCount() == 1);
        assertEquals(second, text(list, 0, R.id.leader_name));
        // The filtered row keeps its rank of 2 instead of being renumbered as 1.
        assertEquals("2", text(list, 0, R.id.count));
    }

    @Test
    public void anUnknownChallengeShowsTheEmptyBoard() throws Exception {
        ChallengesListFragmentTest.home("1", "challenges");
        // The activity reads the extras Challenge_id and Activity_type; id 99 is the unknown
        // challenge.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                ChallengeLeaderBoardActivity.class).putExtra("Challenge_id", "99").putExtra("Activity_type", "Walking");
        ChallengeLeaderBoardActivity board = Robolectric.buildActivity(ChallengeLeaderBoardActivity.class, intent).setup().get();
        AppHost.await(() -> board.findViewById(R.id.ctv_no_challenge).getVisibility() == View.VISIBLE);
        // The empty message is shown and the list itself is hidden.
        assertEquals(View.GONE, board.findViewById(R.id.lv_leader_board).getVisibility());
    }
}
