/*
 * Robolectric tests that drive the challenge screens of HomeActivity from list to details. Each
 * test signs a seeded user in through home, which opens Home on the screen named by a push-style
 * "type" extra. The test then reads list rows, clicks views and checks their texts, toasts and
 * started intents. The static helpers home, list and text are also called from
 * LeaderboardFragmentTest, so their signatures are shared. AppHost.start runs before every test,
 * ahead of any activity build. The h2000dp qualifier gives a 2000dp-tall screen, and the list
 * helper relies on it because it waits for every adapter row to be laid out as a child view.
 */
package com.zalnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvarex.AppHost;
import com.talvarex.DetailsChallenges;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.util.AppConfig;
import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs C1 (challenges list), C3 (challenge details) and C4 (private challenge). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class ChallengesListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** Signs a seeded user in and opens Home on the screen that a push's "type" extra names. */
    public static HomeActivity home(String userId, String type) {
        // Both arrays are indexed by the numeric user id, with index 0 left empty so that ids 1 to
        // 3 map straight to their entries. A non-numeric id throws NumberFormatException at
        // parseInt, and an id above 3 throws ArrayIndexOutOfBoundsException.
        String[] names = {"", "Asha Rao", "Ravi Kumar", "Meera Iyer"};
        String[] emails = {"", "asha@example.com", "ravi@example.com", "meera@example.com"};
        int n = Integer.parseInt(userId);
        // Writes the login session straight into the app's shared preferences so Home opens
        // already signed in. Apart from id, name, email and the city, the positional arguments are
        // passed exactly as shown.
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).createLoginSession(userId, names[n],
                emails[n], "", "", "", "", "", "", "", "", "Pune", "", "", "", "", "", "", "", "", "android", "", "", "",
                "4.1", "", "0", 1, "");
        // A null type is allowed here: the banner test and LeaderboardFragmentTest both pass null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("type", type);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the caller looks them up.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The screen's list once it shows at least the given number of rows. */
    public static RecyclerView list(HomeActivity home, int rows) throws Exception {
        RecyclerView list = home.findViewById(R.id.lv_leader_board);
        // Requires at least the given number of items and a laid-out child for every item.
        // Checking the count alone could return before getChildAt has views. For example, 3 items
        // with only 2 children keeps waiting.
        AppHost.await(() -> list.getAdapter().getItemCount() >= rows && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Treats the last fragment the support FragmentManager lists as the screen on top, such as the
     * details fragment after a row click. With no fragments, get(-1) throws.
     */
    private static View top(HomeActivity home) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /**
     * The search icon is clicked before the text is set. The filtering itself is checked by the
     * callers' own wait on the item count, not here.
     */
    private static void search(HomeActivity home, String text) {
        home.findViewById(R.id.iv_search).performClick();
        ((TextView) home.findViewById(R.id.cte_search)).setText(text);
    }

    /** The mail app is another app: the share chooser offers it for plain text. */
    private static String shared(android.app.Activity home, View button) {
        // Registers a resolver entry for a plain-text ACTION_SEND with the shadow package manager,
        // so a share intent of that type has a target to offer.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.google.android.gm";
        mail.activityInfo.name = "ComposeActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        button.performClick();
        // getNextStartedActivity consumes started intents in order, so the chooser must be the
        // next one after the click. Its EXTRA_INTENT holds the wrapped send intent, and that
        // intent's EXTRA_TEXT is the message returned.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String toastAfter(View button) throws Exception {
        // Clearing old toasts first makes the wait below match a toast raised by this click, not
        // one left over from an earlier step.
        ShadowToast.reset();
        button.performClick();
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsTheChallengesFiltersByNameAndSharesTheInvite() throws Exception {
        HomeActivity home = home("1", "challenges");
        RecyclerView list = list(home, 3);
        View first = list.getChildAt(0);
        assertEquals("10k a day", text(first, R.id.cet_challenge_name));
        assertEquals("Open", text(first, R.id.cet_type));
        // The regex demands digits, the word "steps" and a trailing space. A total shown without
        // that trailing space fails.
        assertTrue(text(first, R.id.cet_total).matches("\\d+ steps "));
        assertEquals(View.VISIBLE, first.findViewById(R.id.participant_3).getVisibility());
        assertEquals("Private", text(list.getChildAt(1), R.id.cet_type));
        assertTrue(text(list.getChildAt(2), R.id.cet_total).matches("\\d+ kcal "));

        // Searching for "run" must narrow the three seeded rows to one.
        search(home, "run");
        AppHost.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Office run club", text(list.getChildAt(0), R.id.cet_challenge_name));
        // The invite text is the challenge name plus AppConfig.challengeUrl followed by the
        // challenge id, which is 2 for this row.
        assertEquals("Join me in the Office run club challenge on TalvaRex: " + AppConfig.challengeUrl + "2",
                shared(home, list.getChildAt(0).findViewById(R.id.iv_share)));
    }

    @Test
    public void aRowTappedAfterASearchAndAJoinOpensTheChallengeItShows() throws Exception {
        HomeActivity home = home("2", "challenges");
        RecyclerView list = list(home, 3);
        search(home, "office");
        AppHost.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The join reloads the list while the search stays.
        assertEquals("You have joined Office run club", toastAfter(list.getChildAt(0).findViewById(R.id.cet_join)));
        // Gives the reload that follows the join time to finish before the row is tapped. The
        // check is that the tapped row still opens the searched challenge rather than the
        // unfiltered first row.
        AppHost.idle(3000);
        list.getChildAt(0).performClick();
        AppHost.idle(100);
        assertEquals("Office run club", text(top(home), R.id.txtChallengeName));
    }

    @Test
    public void aRowOpensTheDetailsWhereJoinInviteAndLeaderboardWork() throws Exception {
        HomeActivity home = home("1", "challenges");
        // The third row is the challenge whose invite URL below ends in id 3.
        list(home, 3).getChildAt(2).performClick();
        AppHost.idle(100);
        View details = top(home);
        assertEquals("Weekend calorie burn", text(details, R.id.txtChallengeName));
        assertEquals("Type: Open", text(details, R.id.txtChallengeType));
        assertTrue(text(details, R.id.txtChallengeTotal).matches("Total: \\d+ kcal "));
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_participants).getVisibility());

        // The first join must succeed. The second join at the end of the test reuses the same
        // button and expects the server's refusal, so the order matters.
        assertEquals("You have joined Weekend calorie burn", toastAfter(details.findViewById(R.id.btnJoin)));
        assertEquals("Join me in the Weekend calorie burn challenge on TalvaRex: " + AppConfig.challengeUrl + "3",
                shared(home, details.findViewById(R.id.btnInvite)));
        details.findViewById(R.id.btnLeaderBoard).performClick();
        // The leaderboard button starts an activity carrying the challenge id and the activity
        // type as string extras.
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals("3", board.getStringExtra("Challenge_id"));
        assertEquals("Calorie burn", board.getStringExtra("Activity_type"));

        // A second join is refused with the server's message.
        assertEquals("You have already joined this challenge", toastAfter(details.findViewById(R.id.btnJoin)));
    }

    @Test
    public void aBannerLinkOpensThatChallengesDetailsWhereInviteWorks() throws Exception {
        HomeActivity home = home("1", null);
        RecyclerView banners = home.findViewById(R.id.rv_banners);
        AppHost.await(() -> banners.getAdapter().getItemCount() == 3);
        // The adapter position is first scrolled to, then the list is measured and laid out by
        // hand at 2000 by 400. Without this, findViewHolderForAdapterPosition(2) may find no
        // holder and return null.
        banners.scrollToPosition(2);
        banners.measure(0, 0);
        banners.layout(0, 0, 2000, 400);
        banners.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_sweat_sweet).performClick();
        // The banner click starts a DetailsChallenges, which is obtained through AppHost.next.
        DetailsChallenges details = AppHost.next(home);
        AppHost.await(() -> !details.getSupportFragmentManager().getFragments().isEmpty());
        // Lets the details load before the fragment's view is read.
        AppHost.idle(3000);
        View view = details.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("10k a day", text(view, R.id.txtChallengeName));
        assertEquals("Type: Open", text(view, R.id.txtChallengeType));
        assertEquals("Join me in the 10k a day challenge on TalvaRex: " + AppConfig.challengeUrl + "1",
                shared(details, view.findViewById(R.id.btnInvite)));

        // A link to no challenge closes the screen.
        Intent missing = new Intent(home, DetailsChallenges.class).putExtra("challenge_id", "99");
        // Id 99 matches no seeded challenge. Waiting on isFinishing checks that the screen closes
        // itself.
        DetailsChallenges none = Robolectric.buildActivity(DetailsChallenges.class, missing).setup().get();
        AppHost.await(none::isFinishing);
    }

    @Test
    public void aPrivateChallengeAsksForTheInvitedEmail() throws Exception {
        HomeActivity home = home("3", "challenges");
        // For user 3, joining the second row, the private challenge, opens an email prompt on top
        // instead of joining at once.
        list(home, 3).getChildAt(1).findViewById(R.id.cet_join).performClick();
        AppHost.await(() -> top(home).findViewById(R.id.editEmailID) != null);
        View join = top(home);
        TextView email = join.findViewById(R.id.editEmailID);

        email.setText("meera@work");
        join.findViewById(R.id.btnOKJoin).performClick();
        // No wait is used here, so the refusal toast and the field error must both be set during
        // the click itself.
        assertEquals("Please Enter Valid Email Id !", ShadowToast.getTextOfLatestToast());
        assertEquals("Please Enter Valid Email Id !", email.getError().toString());

        // An address different from the account's own email is accepted for the private join.
        email.setText("meera.work@example.com");
        assertEquals("You have joined Office run club", toastAfter(join.findViewById(R.id.btnOKJoin)));
        // An empty back stack shows the prompt was popped after the successful join.
        AppHost.await(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }
}
