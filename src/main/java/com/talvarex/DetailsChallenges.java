/*
 * Posts a listChallenge request for the stored user id and gets the reply in onComplete through
 * CallbackInterface. On a good reply with a matching id it shows ChallengeDetailsFragment with
 * that challenge as the "item" argument and sends a second request whose reply goes to the
 * fragment instead of this activity. Every other outcome closes the activity, and a network error
 * also shows a toast.
 */
package com.talvarex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.model.request.ReqChallengesList;
import com.model.request.ReqInviteChallenge;
import com.model.response.RespChallengesList;
import com.model.response.RespInviteChallenge;
import com.model.response.ResultChallengeList;
import com.zalnevan.ChallengeDetailsFragment;
import com.zennenex.AppSharedPreference;

/**
 * Opens the challenge named by the "challenge_id" extra, as a challenge link does: loads the
 * challenge list and shows that challenge's details, and asks the invite template. Closes when the
 * challenge is not found.
 */
public class DetailsChallenges extends FragmentActivity implements CallbackInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReqChallengesList req = new ReqChallengesList(MethodFactory.CHALLENGES_LIST.getMethod());
        req.setMethodName("listChallenge");
        req.setUser_id(AppSharedPreference.getInstance(this).getUSER_ID());
        // Runs on the thread pool executor so it does not queue behind other AsyncTasks; this
        // activity is the callback, so the reply comes back to onComplete or onError.
        new RestExecAsyncTask<RespChallengesList>(this, this, URLFactory.CHALLENGES_LIST.getURL(),
                Rest.MethodType.POST, req, RespChallengesList.class, false, getString(R.string.app_name),
                getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onComplete(Object data) {
        // The instanceof check also rejects a null reply; getError() must not be null here, or
        // equalsIgnoreCase throws.
        if (data instanceof RespChallengesList
                && ((RespChallengesList) data).getError().equalsIgnoreCase("false")) {
            String challengeId = getIntent().getStringExtra("challenge_id");
            for (ResultChallengeList challenge : ((RespChallengesList) data).getResponse()) {
                // Compares with equals on the challenge's id, so a missing extra (null) matches
                // nothing and the loop ends in finish().
                if (challenge.getId().equals(challengeId)) {
                    Bundle args = new Bundle();
                    args.putParcelable("item", challenge);
                    ChallengeDetailsFragment fragment = new ChallengeDetailsFragment();
                    fragment.setArguments(args);
                    // commitAllowingStateLoss lets the replace go through even if the reply
                    // arrives after the activity has saved its state.
                    getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.content, fragment).commitAllowingStateLoss();
                    // The invite template, as the challenge list asks it; the details fragment stores the reply.
                    new RestExecAsyncTask<Object>(this, fragment, URLFactory.CHALLENGES_LIST.getURL(), Rest.MethodType.POST,
                            new ReqInviteChallenge(MethodFactory.INVITE_CHALLENGE.getMethod()), RespInviteChallenge.class, false,
                            getString(R.string.app_name), getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Returning here keeps finish() below from closing the screen that was just
                    // shown.
                    return;
                }
            }
        }
        // Reached on a failed reply, a reply of another type, or when no challenge id matches.
        finish();
    }

    @Override
    public void onError(int errorCode, String message, Object data) {
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
        finish();
    }
}
