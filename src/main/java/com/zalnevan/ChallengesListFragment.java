/*
 * Lists the user's challenges in a RecyclerView, with a search box that narrows the rows, a button
 * that opens CreateChallengeActivity and a toolbar icon that toggles the home drawer. When a
 * connection exists, onCreateView builds the views and requests both the challenge list and the
 * invite template, whose replies arrive in onComplete. The challenges list is shared with the
 * adapter and updated in place. filteredChallenges mirrors the rows on screen, so onItemAction can
 * hand the tapped challenge to ChallengeDetailsFragment under "item". A join refused with the
 * not-authorized message opens JoinChallengeFragment with the remembered id.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ChallengeActionListener;
import com.adapter.ChallengeListAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.talvarex.CreateChallengeActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.request.ReqChallengesList;
import com.model.request.ReqInviteChallenge;
import com.model.request.ReqJoinChallenge;
import com.model.response.RespChallengesList;
import com.model.response.RespInviteChallenge;
import com.model.response.RespJoinChallenge;
import com.model.response.ResultChallengeList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <h1> Fragment for displaying list of challenges <h1>
 */
public final class ChallengesListFragment extends Fragment implements OnClickListener, ChallengeActionListener, CallbackInterface {

    /**
     * Full server list. The adapter is built with this same list object, and onComplete clears and
     * refills it in place rather than replacing it.
     */
    List<ResultChallengeList> challenges;
    private RecyclerView recyclerView;
    ChallengeListAdapter adapter;
    /**
     * Rows currently shown, in the adapter's order. onItemAction indexes it by position, so it
     * must be refilled whenever the adapter's list changes.
     */
    List<ResultChallengeList> filteredChallenges = new ArrayList<>();
    private View rootView;
    private ImageView floatingButton;
    TextView titleView;
    CustomTypefaceEditText searchEdit;
    ImageView searchIcon;
    /**
     * Id from the latest joinChallenge call, kept for the not-authorized reply, which passes it to
     * JoinChallengeFragment.
     */
    private String selectedChallengeId = "";
    /**
     * Last text seen by the watcher, where empty means no filter; onComplete writes it back into
     * the box after each reload.
     */
    CharSequence searchText = "";
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public final View onCreateView(final LayoutInflater inflater,
                                   @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.challenges_list_fragment, container,
                false);


        floatingButton = (ImageView) rootView.findViewById(R.id.floating_icon);
        floatingButton.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_leader_board);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        challenges = new ArrayList<>();
        adapter = new ChallengeListAdapter(challenges, getActivity(),this);
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_toolbar);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        // Swaps the title and search icon for the search box. searchEdit is only read when the
        // icon is clicked, by which time the assignment below has run.
        searchIcon.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                titleView.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
            }
        });


        searchEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.cte_search);
        searchEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                 searchText = s;


                // A name matches if it contains the text as typed or its lowercased form does. For
                // example, "run" matches "Run Club" through the second test, while "RUN" matches
                // neither.
                if (!searchText.toString().equalsIgnoreCase(""))
                {
                    List<ResultChallengeList> matches = new ArrayList<>();
                    for (ResultChallengeList challenge : challenges)
                    {
                        if (challenge.getName().contains(searchText))
                        {
                            matches.add(challenge);
                        } else if (challenge.getName().toLowerCase().contains(searchText))
                        {
                            matches.add(challenge);
                        }
                    }

                    // filteredChallenges is refilled alongside the adapter's list so taps map to the
                    // rows shown.
                    adapter.setChallenges(matches);
                    filteredChallenges.clear();
                    filteredChallenges.addAll(matches);
                    adapter.notifyDataSetChanged();
                }else
                {
                    // Empty text restores the full list, and the adapter is handed the challenges
                    // list object itself.
                    adapter.setChallenges(challenges);
                    filteredChallenges.clear();
                    filteredChallenges.addAll(challenges);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {

            }
        });

        // The keyboard action filters again with the text the watcher saved, updating only the
        // adapter's list. Returning false lets the editor's default action run as well.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {

                if (!searchText.toString().equalsIgnoreCase(""))
                {
                    List<ResultChallengeList> matches = new ArrayList<>();
                    for (ResultChallengeList challenge : challenges)
                    {
                        if (challenge.getName().contains(searchText))
                        {
                            matches.add(challenge);
                        } else if (challenge.getName().toLowerCase().contains(searchText))
                        {
                            matches.add(challenge);
                        }
                    }

                    adapter.setChallenges(matches);
                    adapter.notifyDataSetChanged();
                }else
                {
                    adapter.setChallenges(challenges);
                    adapter.notifyDataSetChanged();
                }

                return false;
            }

        });


        // Without a connection, only a toast appears, nothing is requested and the list stays
        // empty.
        if (CheckConnection.isConnection(getActivity())) {

            loadChallenges();

            // This request is posted to the challenges-list URL with the invite method name.
            ReqInviteChallenge request = new ReqInviteChallenge(MethodFactory.INVITE_CHALLENGE.getMethod());
            request.setMethodName(MethodFactory.INVITE_CHALLENGE.getMethod());

            // The reply's message becomes AppConfig.inviteTemplate, the template the details screen
            // fills in for invites.
            new RestExecAsyncTask<Object>(getActivity(), this, URLFactory.CHALLENGES_LIST.getURL(), Rest.MethodType.POST, request,
                    RespInviteChallenge.class, false, getString(R.string.app_name), getString(R.string.please_wait),
                    true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    /**
     * Requests the list for the stored user id, and the RespChallengesList reply refills
     * challenges in onComplete. It is called on start, after a successful join, and after a
     * challenge is created.
     */
    private void loadChallenges() {
        ReqChallengesList req = new ReqChallengesList(MethodFactory.CHALLENGES_LIST.getMethod());
        req.setMethodName("listChallenge");

        req.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());

        new RestExecAsyncTask<Object>(getActivity(), this, URLFactory.CHALLENGES_LIST.getURL(), Rest.MethodType.POST, req,
                RespChallengesList.class, false, getString(R.string.app_name), getString(R.string.please_wait),
                true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.floating_icon:
                Intent createIntent = new Intent(getActivity(), CreateChallengeActivity.class);
                // Request code 101 is matched in onActivityResult, which reloads the list only on
                // RESULT_OK.
                startActivityForResult(createIntent, 101);
                break;
            case R.id.iv_menu_toolbar:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onComplete(final Object data) {

        Logger.log("response---" + data.toString());
        if (data instanceof RespChallengesList) {

            RespChallengesList response = (RespChallengesList) data;
            // Only an error value of "false", compared ignoring case, counts as success; any other
            // value leaves the list unchanged.
            if (response.getError().equalsIgnoreCase("false")) {
                challenges.clear();
                challenges.addAll(response.getResponse());
                // Runs the search again on the new list: it refills the adapter's rows and
                // filteredChallenges alike.
                searchEdit.setText(searchText.toString());
            }
        } else if (data instanceof RespJoinChallenge) {
            RespJoinChallenge respJoin = (RespJoinChallenge) data;
            if (respJoin.getError().equalsIgnoreCase("false")) {
                Toast.makeText(getActivity(), respJoin.getMessage(), Toast.LENGTH_SHORT).show();
                // After a successful join, the list is fetched again so the rows come from a fresh
                // reply.
                loadChallenges();
            } else if (respJoin.getMessage().equalsIgnoreCase("Not authorized to join this challenge")) {

                // A refusal is recognised by its exact message text, compared ignoring case. It
                // opens JoinChallengeFragment with the id that joinChallenge saved, passed under
                // "id".
                Bundle args = new Bundle();
                args.putString("id", selectedChallengeId);
                ((HomeActivity) getActivity()).replaceFragment(new JoinChallengeFragment(), args);
            } else {
                Toast.makeText(getActivity(), respJoin.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (data instanceof RespInviteChallenge) {
            RespInviteChallenge invite = (RespInviteChallenge) data;
            // Same handling as in ChallengeDetailsFragment: the message becomes the shared invite
            // template.
            if (invite.getError().equalsIgnoreCase("false")) {
                AppConfig.inviteTemplate = invite.getMessage();

            }
        }
    }

    @Override
    public final void onError(final int errorNo, final String errorMsg, final Object data) {

        // Failures only log; the list and the search state stay as they were.
        Logger.log("error");
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            loadChallenges();

        }
    }

    /**
     * Saves the id for a possible refusal, logs a tracking event with an empty map, and posts a
     * join request for the stored user. The reply goes to onComplete.
     */
    public final void joinChallenge(String challengeId) {

        selectedChallengeId = challengeId;
        Hashtable<String, Object> data = new Hashtable<>();
        MimezaTracker.trackViewName(getActivity(), "Join Challenge", "challenge_id" + challengeId,"", data);

        ReqJoinChallenge join = new ReqJoinChallenge(
                MethodFactory.REQ_JOIN_CHALLENGE.getMethod());
        join.setMethodName(MethodFactory.REQ_JOIN_CHALLENGE.getMethod());
        join.setChallenge_participant_user_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
        join.setChallenge_id(challengeId);

        new RestExecAsyncTask<Object>(getActivity(), this, URLFactory.REQ_JOIN_CHALLENGE.getURL(), Rest.MethodType.POST, join,
                RespJoinChallenge.class, false, getString(R.string.app_name), getString(R.string.please_wait),
                true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Position counts rows on screen, so it indexes filteredChallenges rather than challenges:
     * with two rows matching a search, position 1 is the second match. The challenge is passed as
     * the "item" parcelable, which ChallengeDetailsFragment reads in onCreate.
     */
    @Override
    public final void onItemAction(final int position)
    {
        Bundle args = new Bundle();
        args.putParcelable("item", filteredChallenges.get(position));
        ((HomeActivity) getActivity()).replaceFragment(new ChallengeDetailsFragment(), args);
    }
}
