/*
 * Collects an email address and joins the challenge whose id arrives in the fragment arguments
 * under "id". onCreate stores that id, and onCreateView wires the back icon and the join button. A
 * valid email on tap leads to joinChallenge, which posts the join request asynchronously with this
 * fragment as the callback. onComplete then handles the result: on success it shows the server
 * message, starts a challenge-list reload and pops this fragment off the back stack, and on
 * failure it only shows the message.
 */
package com.zalnevan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimeza.tracking.MimezaTracker;
import com.helper.ImageHelper;
import com.talvarex.R;
import com.model.request.ReqChallengesList;
import com.model.request.ReqJoinChallenge;
import com.model.response.RespChallengesList;
import com.model.response.RespJoinChallenge;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;

import java.util.Hashtable;

public class JoinChallengeFragment extends Fragment implements CallbackInterface {

    EditText emailInput;

    private Button joinButton;

    private ImageView menuIcon;

    /**
     * Set only in onCreate from the "id" argument; it stays null when the fragment is created
     * without arguments, and that null is then sent as the challenge id.
     */
    String challengeId;

    public JoinChallengeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.join_challenge_fragment, container, false);
        emailInput = (EditText) rootView.findViewById(R.id.editEmailID);
        joinButton = (Button) rootView.findViewById(R.id.btnOKJoin);
        menuIcon = (ImageView) rootView.findViewById(R.id.iv_menu_toolbar);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon removes this fragment from the activity's back stack instead of
                // toggling a drawer as the other screens do.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageHelper helper = new ImageHelper(getActivity());
                // The email is checked before any request; an invalid entry shows both a toast and
                // an inline error on the field, and no network call is made.
                if (helper.isValidEmail(emailInput.getText().toString())) {
                    joinChallenge(challengeId);
                } else {
                    Toast.makeText(getContext(), "Please Enter Valid Email Id !", Toast.LENGTH_SHORT).show();
                    emailInput.setError("Please Enter Valid Email Id !");
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            challengeId = getArguments().getString("id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onError(int tag, String error, Object requestObject) {
    }

    public void joinChallenge(String challId) {
        Hashtable hashMimeza = new Hashtable();
        // The tracking label is the literal "challenge_id" joined straight to the id with no
        // separator, so id 42 is logged as "challenge_id42".
        MimezaTracker.trackViewName(getActivity(), "Join Challenge", "challenge_id" + challId, "", hashMimeza);
        ReqJoinChallenge request = new ReqJoinChallenge(MethodFactory.REQ_JOIN_CHALLENGE.getMethod());
        request.setMethodName(MethodFactory.REQ_JOIN_CHALLENGE.getMethod());
        request.setEmailId(emailInput.getText().toString());
        // The participant is the logged-in user id from shared preferences, and the email is read
        // from the field again here rather than reused from the click check.
        request.setChallenge_participant_user_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
        request.setChallenge_id(challId);
        RestExecAsyncTask<RespJoinChallenge> execAsyncTask = new RestExecAsyncTask<RespJoinChallenge>(
                getActivity(), this, URLFactory.REQ_JOIN_CHALLENGE.getURL(),
                Rest.MethodType.POST, request, RespJoinChallenge.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);
        // The thread-pool executor lets this request run in parallel instead of queuing behind
        // other tasks on AsyncTask's default serial executor.
        execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onComplete(Object responseObject) {
        if (responseObject instanceof RespJoinChallenge) {
            RespJoinChallenge response = (RespJoinChallenge) responseObject;
            // Only an error field of "false", in any letter case, counts as success; every other
            // value takes the else branch and shows the server message.
            if (response.getError().equalsIgnoreCase("false")) {
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                // Reload the challenge list after joining, then go back
                ReqChallengesList challengesList = new ReqChallengesList(MethodFactory.CHALLENGES_LIST.getMethod());
                challengesList.setMethodName("listChallenge");
                challengesList.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
                RestExecAsyncTask<RespChallengesList> execAsyncTask = new RestExecAsyncTask<RespChallengesList>(
                        getActivity(), this, URLFactory.CHALLENGES_LIST.getURL(),
                        Rest.MethodType.POST, challengesList, RespChallengesList.class, false, getString(R.string.app_name), getString(R.string.please_wait), true);
                // The list request also uses this fragment as its callback, but onComplete acts
                // only on RespJoinChallenge, so a list response has no effect here; the fragment
                // is popped right after starting the request, without waiting for it.
                execAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


}
